/*
 * Drives the saved-passenger list screen through Robolectric. Each test reaches the screen from
 * the home screen's right menu, then adds, edits or deletes passengers through its form. Results
 * are checked both in the list's adapter and in what SavedPassengers reads back. Helpers wrap the
 * UI steps: birthAndGender picks a date and a gender through their dialogs, save taps save and
 * reports the toast or new alert it caused, and tapRow opens a row for editing. Storage persists
 * across steps within a test, so later assertions on stored() reflect every earlier successful
 * save.
 */
package com.zaldavan.ucakbiletcomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zaldavan.helper.PersonDetails;
import com.zaldavan.helper.SavedPassengers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookingPassengerListTest {

    /** Home -> right menu -> "Yolcu Listem". */
    private static Activity open() throws Exception {
        MainActivity home = (MainActivity) App.launch();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu));
        ListView menu = home.findViewById(R.id.right_menu_list);
        // Position 5 of the menu is the passenger list entry. The row view is built from the
        // adapter so the click listener receives a real view.
        menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
        // The activity started from home must be the list screen, shown by its type and title.
        Activity list = App.next(home);
        assertTrue(list instanceof PassengerListActivity);
        assertEquals("Yolcu Listesi", text(list, R.id.add_pass_title));
        return list;
    }

    private static void idle() {
        // Runs queued main-looper tasks so dialog callbacks and list refreshes finish before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static ListView rows(Activity a) {
        return a.findViewById(R.id.passenger_activity_listview);
    }

    private static void birthAndGender(Activity a, int year, int gender) {
        a.findViewById(R.id.addpass_datepicker_lay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 6 is July; the tests only depend on the year.
        picker.updateDate(year, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a.findViewById(R.id.addpass_genderpicker_lay).performClick();
        // The gender dialog opens after the date picker closes, so it is now the latest dialog.
        Dialog g = ShadowDialog.getLatestDialog();
        ((NumberPicker) g.findViewById(R.id.cinsiyet_picker)).setValue(gender);
        ((android.support.v7.app.AlertDialog) g).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps save; returns the toast, or else the message of the alert it opened. */
    private static String save(Activity a) {
        // Clearing toasts keeps a toast from an earlier save from being returned again.
        ShadowToast.reset();
        // The dialog showing before the tap is remembered so an older dialog is not taken for one
        // this save opened. When neither a toast nor a new dialog appears, null is returned.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.addpass_save).performClick();
        idle();
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        Dialog d = ShadowDialog.getLatestDialog();
        return d == before ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<PersonDetails> stored(Activity a) {
        return new SavedPassengers().getPassengers(a);
    }

    private static void tapRow(Activity a, int i) {
        ListView l = rows(a);
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    /**
     * Birth years are relative to the current year so the ages stay 30 and 40 whenever the test
     * runs.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void passengersAreListedAddedEditedAndDeletedWithConfirmation() throws Exception {
        Activity a = open();
        // The list starts empty, and the later counts of 1 and 2 depend on that.
        assertEquals(0, rows(a).getAdapter().getCount());
        a.findViewById(R.id.add_pass_but).performClick();
        assertEquals("Yolcu Ekle", text(a, R.id.actionbar_title));
        type(a, R.id.addpass_tc_no, "10000000146");
        type(a, R.id.addpass_name_edit, "Zeynep");
        type(a, R.id.addpass_surname_edit, "Ak");
        birthAndGender(a, YEAR - 30, 1);
        assertEquals("Zeynep Ak yolcu listenize kaydedildi", save(a));
        assertEquals(1, rows(a).getAdapter().getCount());

        // A second one, not a citizen; back from an unsaved form returns to the list.
        a.findViewById(R.id.add_pass_but).performClick();
        // Back on an unfilled form returns to the list title instead of leaving the activity.
        a.onBackPressed();
        assertEquals("Yolcu Listesi", text(a, R.id.add_pass_title));
        a.findViewById(R.id.add_pass_but).performClick();
        ((CheckBox) a.findViewById(R.id.not_citizen_check)).setChecked(true);
        // Ticking not-citizen disables the T.C. field, so John is saved without a number.
        assertFalse(a.findViewById(R.id.addpass_tc_no).isEnabled());
        type(a, R.id.addpass_name_edit, "John");
        type(a, R.id.addpass_surname_edit, "Smith");
        birthAndGender(a, YEAR - 40, 0);
        assertEquals("John Smith yolcu listenize kaydedildi", save(a));
        // Passengers are read newest first: John at index 0, and Zeynep, saved earlier, at index
        // 1.
        List<PersonDetails> s = stored(a);
        assertEquals("John", s.get(0).getFirstName());
        assertFalse(s.get(0).isCitizen());
        assertEquals("10000000146", s.get(1).getCitizenNo());

        // Edit: the form opens filled; the change is stored in place.
        tapRow(a, 1);
        assertEquals("Yolcu Düzenle", text(a, R.id.actionbar_title));
        assertEquals("Zeynep", text(a, R.id.addpass_name_edit));
        // Gender wheel value 1, picked when she was added, shows as "Bayan".
        assertEquals("Bayan", text(a, R.id.addpass_gender_text));
        type(a, R.id.addpass_surname_edit, "Kara");
        assertEquals("Zeynep Kara yolcu listenize kaydedildi", save(a));
        assertEquals("Kara", stored(a).get(1).getLastName());
        // The edit replaced her entry instead of adding a third one.
        assertEquals(2, stored(a).size());

        // Delete asks first: "Vazgeç" keeps, "Sil" removes.
        ListView l = rows(a);
        // The same row-0 delete button is tapped twice: first "Vazgeç" keeps John, then "Sil"
        // removes him, so exactly one deletion results.
        for (int which : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            l.getAdapter().getView(0, null, l).findViewById(R.id.saved_pass_row_delete).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("John Smith silinsin mi?", shadowOf(ask).getMessage());
            ask.getButton(which).performClick();
            idle();
        }
        assertEquals(1, stored(a).size());
        assertEquals("Zeynep", stored(a).get(0).getFirstName());
        // The on-screen list shrinks too, not only the stored data.
        assertEquals(1, l.getAdapter().getCount());
    }

    @Test
    public void addAndEditRefuseBadIdentityMissingFieldsAndNonLetters() throws Exception {
        Activity a = open();
        a.findViewById(R.id.add_pass_but).performClick();
        // A number that differs from the accepted one only in its last digit is refused before any
        // other field is checked.
        type(a, R.id.addpass_tc_no, "10000000147");
        assertEquals("Hatalı TC Kimlik Numarası", save(a));
        type(a, R.id.addpass_tc_no, "10000000146");
        type(a, R.id.addpass_name_edit, "Ali");
        type(a, R.id.addpass_surname_edit, "Ak");
        // With valid identity and names but no birth date or gender, the general check message
        // appears.
        assertEquals("Lütfen yolcu bilgilerini kontrol edip tekrar deneyiniz", save(a));
        birthAndGender(a, YEAR - 30, 0);
        // With every field set, a digit in the surname gives the invalid-characters message.
        type(a, R.id.addpass_surname_edit, "Ak1");
        assertEquals("Ad ve Soyad alanlarını kontrol ediniz. Geçersiz karakterleri siliniz.", save(a));
        // Clear all restores the birth date placeholder and empties the names. None of the refused
        // saves reached storage.
        a.findViewById(R.id.addpass_clear_all).performClick();
        assertEquals("Doğum Tarihi", text(a, R.id.addpass_birthdate_text));
        assertEquals("", text(a, R.id.addpass_name_edit));
        assertEquals(0, stored(a).size());

        type(a, R.id.addpass_tc_no, "10000000146");
        type(a, R.id.addpass_name_edit, "Ali");
        type(a, R.id.addpass_surname_edit, "Ak");
        birthAndGender(a, YEAR - 30, 0);
        assertEquals("Ali Ak yolcu listenize kaydedildi", save(a));
        // The edit form applies the same checks: a letter in the T.C. number, a one-letter name
        // and an underscore are each refused. The stored first name stays "Ali".
        tapRow(a, 0);
        type(a, R.id.addpass_tc_no, "1A000000146");
        assertEquals("Hatalı TC Kimlik Numarası", save(a));
        type(a, R.id.addpass_tc_no, "10000000146");
        type(a, R.id.addpass_name_edit, "A");
        assertEquals("Lütfen yolcu bilgilerini kontrol edip tekrar deneyiniz", save(a));
        type(a, R.id.addpass_name_edit, "Al_i");
        assertEquals("Ad ve Soyad alanlarını kontrol ediniz. Geçersiz karakterleri siliniz.", save(a));
        assertEquals("Ali", stored(a).get(0).getFirstName());
    }
}
