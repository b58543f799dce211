/*
 * Drives the booking passenger form end to end with Robolectric. formIntent runs a search, picks
 * the first fare, optionally applies a redeem code on the detail screen and captures the intent
 * that opens the form. Every test therefore starts the form from a real booking flow. Helpers fill
 * one row per passenger and the contact fields. finish taps continue and reports a toast or new
 * alert, then checkout waits for the server's reply: either the payment screen's intent or the
 * "Hata" alert. Tests cover row order and the data passed to payment, each validation message, the
 * HES code rule, the saved-passenger dialog and the timeout after time away.
 */
package com.zaldavan.ucakbiletcomapp;

import static com.zaldavan.ucakbiletcomapp.App.away;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zaldavan.helper.PersonDetails;
import com.zaldavan.helper.SavedPassengers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookingPassengerTest {

    private static final LocalDate TODAY = LocalDate.now();

    /** Home (saved last search, counts set with +) -> search -> first fare -> detail -> "continue": the start intent of the form. */
    private static Intent formIntent(String to, String redeem, int... pax) throws Exception {
        // pax holds the counts per passenger type in the order adult, child, infant, student,
        // senior, as the first test's title shows.
        Activity results = BookingDetailTest.results("IST", to, 10, -1, pax);
        ListView list = results.findViewById(R.id.flight_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ticket_choose_but).performClick();
        // Choosing a fare starts the detail screen asynchronously, so the test waits until an
        // activity is queued.
        App.waitUntil(() -> shadowOf(results).peekNextStartedActivity() != null);
        Activity detail = App.next(results);
        if (redeem != null) {
            detail.findViewById(R.id.redeem_up_down).performClick();
            // Advances the clock two seconds so the redeem panel's delayed work runs before the
            // code is typed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ((EditText) detail.findViewById(R.id.redeem_code_edit)).setText(redeem);
            detail.findViewById(R.id.redeem_button).performClick();
            // The redeem request is over once its progress bar is no longer visible.
            App.waitUntil(() -> detail.findViewById(R.id.redeem_bar).getVisibility() != View.VISIBLE);
        }
        detail.findViewById(R.id.button_go_to_pass_info).performClick();
        // The intent is taken rather than started, so a test can start the form more than once
        // from it, as the first test does.
        return shadowOf(detail).getNextStartedActivity();
    }

    private static Activity form(String to, int... pax) throws Exception {
        return App.start(formIntent(to, null, pax));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity p, int i) {
        // Passenger rows are the container's children, in passenger order.
        return ((ViewGroup) p.findViewById(R.id.pass_info_pass_lay_container)).getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A valid T.C. number built from nine digits (the two check digits computed). */
    private static String tc(int seed) {
        // Adding a multiple of 7919 to 100000000 gives nine digits with a nonzero first digit for
        // the small seeds used here.
        String s = String.valueOf(100000000 + seed * 7919);
        int[] d = new int[11];
        for (int i = 0; i < 9; i++) d[i] = s.charAt(i) - '0';
        // The tenth digit is seven times the sum of digits 1, 3, 5, 7 and 9, minus the sum of
        // digits 2, 4, 6 and 8, mod 10. floorMod keeps it non-negative when the difference is
        // negative.
        d[9] = Math.floorMod((d[0] + d[2] + d[4] + d[6] + d[8]) * 7 - (d[1] + d[3] + d[5] + d[7]), 10);
        int sum = 0;
        for (int i = 0; i < 10; i++) sum += d[i];
        // The eleventh digit is the sum of the first ten, mod 10. For seed 0 the digits are 1 and
        // eight zeros, so d[9] = 7 and d[10] = 8, giving "10000000078".
        d[10] = sum % 10;
        StringBuilder b = new StringBuilder();
        for (int x : d) b.append(x);
        return b.toString();
    }

    /** Picks the birth date with the row's day/month/year wheels. */
    private static void birth(Activity p, View r, LocalDate date) {
        r.findViewById(R.id.datepicker_lay).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.day_picker)).setValue(date.getDayOfMonth() - 1);
        ((NumberPicker) d.findViewById(R.id.month_picker)).setValue(date.getMonthValue() - 1);
        ((NumberPicker) d.findViewById(R.id.year_picker)).setValue(date.getYear() - TODAY.getYear() + 99);
        ok();
    }

    private static void gender(View lay, int which) {
        lay.performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.cinsiyet_picker)).setValue(which);
        ok();
    }

    private static void fill(Activity p, int i, String tc, String name, String surname, int years) {
        View r = row(p, i);
        type(r, R.id.addpass_tc_no, tc);
        type(r, R.id.pass_info_ad, name);
        type(r, R.id.pass_info_soyad, surname);
        // Dates are 20 days past the birthday, so the age is exactly the given number of whole
        // years and stays away from the boundary.
        birth(p, r, TODAY.minusYears(years).minusDays(20));
        // Gender alternates by row: even rows get wheel value 0, sent as "Bay", and odd rows get
        // 1, sent as "Bayan".
        gender(r.findViewById(R.id.genderpicker_lay), i % 2);
    }

    private static void contact(Activity p, String phone, String mail) {
        ((EditText) p.findViewById(R.id.pass_info_phone)).setText(phone);
        ((EditText) p.findViewById(R.id.pass_info_mail)).setText(mail);
    }

    /** Taps "continue" and returns the toast, or else the message of the dialog it opened. */
    private static String finish(Activity p) {
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        p.findViewById(R.id.finalize_ticket).performClick();
        idle();
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        // Only a new AlertDialog counts. null means continue passed every local check.
        if (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog)
            return message(ShadowDialog.getLatestDialog());
        return null;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the check-out reply: the payment screen's intent, or null with the "Hata" alert up. */
    private static Intent checkout(Activity p) {
        // Stops on whichever comes first: a started activity or a showing alert.
        // getNextStartedActivity is null in the alert case.
        App.waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(p).getNextStartedActivity();
    }

    @Test
    public void formHasOneRowPerPassengerInTypeOrderAndContinuesToPayment() throws Exception {
        Intent start = formIntent("ESB", "HOSGELDIN", 1, 1, 1, 1, 1);
        Activity p = App.start(start);
        // The summary title lists each type's count in the same order as pax.
        assertEquals("1 Yetişkin, 1 Çocuk, 1 Bebek, 1 Öğrenci, 1 65 Yaş Üstü", text(p.getWindow().getDecorView(), R.id.pass_info_green_lay_title));
        String[] titles = {"1. Yetişkin", "1. Çocuk", "1. Bebek", "1. Öğrenci", "1. 65 Yaş Üstü"};
        int[] years = {30, 6, 1, 20, 70};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], text(row(p, i), R.id.pass_info_bar_title));
            // Each name ends in "ş", so these saves show that Turkish letters pass the letter
            // check.
            fill(p, i, tc(i), "Ad" + "abcde".charAt(i) + "ş", "Yılmaz", years[i]);
        }
        ((CheckBox) row(p, 3).findViewById(R.id.not_citizen_check)).setChecked(true);
        ((CheckBox) row(p, 4).findViewById(R.id.add_to_pass_list_check)).setChecked(false);
        contact(p, "5321234567", "ali.yilmaz@example.com");
        assertNull(finish(p));
        Intent pay = checkout(p);
        assertEquals(CreditCardActivity.class.getName(), pay.getComponent().getClassName());
        // The redeem discount and the discounted total carry on, and the server's total agrees.
        assertEquals(50.0, pay.getDoubleExtra("discount", 0), 0);
        assertEquals(start.getStringExtra("TotalPrice"), pay.getStringExtra("TotalPrice"));
        assertEquals(new JSONObject(pay.getStringExtra("checkout")).getString("TotalPrice"), pay.getStringExtra("TotalPrice"));
        JSONObject contact = new JSONObject(pay.getStringExtra("PersonContact"));
        assertEquals("ali.yilmaz@example.com", contact.getString("Email"));
        assertTrue(contact.getString("Phone").endsWith("-5321234567"));
        JSONArray people = contact.getJSONArray("PersonDetail");
        String[] codes = {"ADT", "CHD", "INF", "STD", "SRC"};
        for (int i = 0; i < 5; i++) {
            JSONObject o = people.getJSONObject(i);
            assertEquals(codes[i], o.getString("PaxCode"));
            assertEquals(TODAY.minusYears(years[i]).minusDays(20).toString(), o.getString("BirthDate"));
            // Index 3 is the non-citizen student, sent with a CitizenNo of eleven zeros.
            assertEquals(i == 3 ? "00000000000" : tc(i), o.getString("CitizenNo"));
            assertEquals(i % 2 == 0 ? "Bay" : "Bayan", o.getString("Gender"));
        }
        // Checked passengers and the contact are kept for next time.
        SavedPassengers saved = new SavedPassengers();
        List<String> names = new ArrayList<>();
        for (PersonDetails d : saved.getPassengers(p)) names.add(d.getFirstName());
        // Saved passengers come back newest first, rows 3 to 0. The senior is absent because its
        // box was unticked.
        assertEquals(List.of("Addş", "Adcş", "Adbş", "Adaş"), names);
        assertEquals("5321234567", saved.getMailMobile(p).getMobile());
        // A new form started from the same intent fills in the saved e-mail.
        assertEquals("ali.yilmaz@example.com", text(App.start(start).getWindow().getDecorView(), R.id.pass_info_mail));
    }

    @Test
    public void eachCheckOfTheFormShowsItsMessage() throws Exception {
        // Two adults and one child.
        Activity p = form("ESB", 2, 1);
        contact(p, "532123456", "ali@example.com");
        // Continue checks phone, then mail, then each row in turn (T.C., name, surname, birth
        // date, gender), and only the first failure is shown. Here the phone has nine digits.
        assertEquals("Hatalı telefon Numarası", finish(p));
        contact(p, "5321234567", "ali@example");
        assertEquals("Hatalı e-mail adresi", finish(p));
        contact(p, "5321234567", "ali@example.com");
        assertEquals("1. Yetişkin Hatalı TC Kimlik Numarası", finish(p));
        type(row(p, 0), R.id.addpass_tc_no, "1A345678901");
        assertEquals("1. Yetişkin Hatalı TC Kimlik Numarası", finish(p));
        type(row(p, 0), R.id.addpass_tc_no, tc(1));
        assertEquals("1. Yetişkin Adı giriniz", finish(p));
        type(row(p, 0), R.id.pass_info_ad, "Ali");
        assertEquals("1. Yetişkin Soyadı giriniz", finish(p));
        type(row(p, 0), R.id.pass_info_soyad, "Kaya");
        assertEquals("1. Yetişkin Doğum Tarihini giriniz", finish(p));
        birth(p, row(p, 0), TODAY.minusYears(30));
        assertEquals("1. Yetişkin Cinsiyeti giriniz", finish(p));
        gender(row(p, 0).findViewById(R.id.genderpicker_lay), 0);
        type(row(p, 0), R.id.pass_info_ad, "Ali2");
        // A digit in a name gives the invalid-characters message, without the row prefix.
        assertEquals("Ad ve Soyad alanlarını kontrol ediniz. Geçersiz karakterleri siliniz.", finish(p));
        type(row(p, 0), R.id.pass_info_ad, "Ali");
        assertEquals("2. Yetişkin Hatalı TC Kimlik Numarası", finish(p));
        fill(p, 1, tc(2), "Ali", "Kaya", 40);
        fill(p, 2, tc(3), "Can", "Kaya", 6);
        // Rows 0 and 1 are both "Ali Kaya", so continue refuses the duplicate name pair.
        assertEquals("Aynı isim ve soyisimle iki farklı bilet satın alınamaz.", finish(p));
        type(row(p, 1), R.id.pass_info_ad, "Veli");

        // A child's birth date outside 2-12 years is refused when picked (the warning closed with
        // back) and again on continue.
        birth(p, row(p, 2), TODAY.minusYears(30));
        assertEquals("Çocuk yolcularımız 2-12 yaş aralığında olmalıdır.", message(ShadowDialog.getLatestDialog()));
        // cancel closes the warning the way back does.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals("1. Çocuk: Çocuk yolcularımız 2-12 yaş aralığında olmalıdır.", finish(p));
        // Closes the same warning repeated by continue, so the row can be corrected.
        ok();
        birth(p, row(p, 2), TODAY.minusYears(6));

        // The server refuses a name that is a letter and a space: "Hata" with its message, the form stays.
        type(row(p, 2), R.id.pass_info_soyad, "K ");
        finish(p);
        assertNull(checkout(p));
        assertEquals("Hata", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Lütfen yolcu ad ve soyadlarını kontrol ediniz.", message(ShadowDialog.getLatestDialog()));

        // The check-out request fails: the connection message, the form stays.
        type(row(p, 2), R.id.pass_info_soyad, "Kaya");
        // finish runs inside App.unreachable. The test then waits for the connection toast and
        // checks that no screen was started.
        App.unreachable(() -> finish(p));
        App.waitUntil(() -> "İnternet bağlantınızı kontrol ediniz".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void hesCodeIsAskedOfCitizensButNotOfInfantsOrForeigners() throws Exception {
        Activity p = form("TZX", 1, 0, 1);
        // On this route the adult row shows the HES field and the infant row hides it.
        assertEquals(View.VISIBLE, row(p, 0).findViewById(R.id.pass_info_hescodelayout).getVisibility());
        assertEquals(View.GONE, row(p, 1).findViewById(R.id.pass_info_hescodelayout).getVisibility());
        fill(p, 0, tc(4), "Ayşe", "Demir", 35);
        fill(p, 1, tc(5), "Ece", "Demir", 1);
        contact(p, "5321234567", "ayse@example.com");
        type(row(p, 0), R.id.pass_info_hescode, "HES123");
        // A six-character code is refused; ten characters are required.
        assertEquals("1. Yetişkin 10 karakterli Hayat Eve Sığar (HES) kodu giriniz", finish(p));
        ((CheckBox) row(p, 0).findViewById(R.id.not_citizen_check)).setChecked(true);
        // Ticking not-citizen hides the HES field for that row.
        assertEquals(View.GONE, row(p, 0).findViewById(R.id.pass_info_hescodelayout).getVisibility());
        ((CheckBox) row(p, 0).findViewById(R.id.not_citizen_check)).setChecked(false);
        type(row(p, 0), R.id.addpass_tc_no, tc(4));
        type(row(p, 0), R.id.pass_info_hescode, "A1B2C3D4E5");
        assertNull(finish(p));
        Intent pay = checkout(p);
        assertEquals("A1B2C3D4E5", new JSONObject(pay.getStringExtra("PersonContact")).getJSONArray("PersonDetail")
                .getJSONObject(0).getString("HesCode"));
    }

    /** Opens the saved-passenger dialog of a row. */
    private static Dialog savedList(View r) {
        // In a passenger row this control opens the saved-passenger dialog.
        r.findViewById(R.id.redeem_up_down).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String save(Dialog list) {
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        list.findViewById(R.id.pass_info_addpass_save).performClick();
        idle();
        // Any new dialog counts here, unlike finish, which counts only AlertDialogs.
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                : ShadowDialog.getLatestDialog() != before ? message(ShadowDialog.getLatestDialog()) : null;
    }

    @Test
    public void savedPassengerIsAddedFromTheFormAndFillsARowWithItsAgeCheck() throws Exception {
        Activity p = form("ESB", 1, 1);
        Dialog list = savedList(row(p, 0));
        assertEquals(0, ((ListView) list.findViewById(R.id.passenger_activity_listview)).getAdapter().getCount());
        list.findViewById(R.id.pass_info_add_pass_but).performClick();
        type(list.getWindow().getDecorView(), R.id.pass_info_addpass_tc_no, "12345678901");
        // A number that fails the check digits is refused first.
        assertEquals("Hatalı TC Kimlik Numarası", save(list));
        type(list.getWindow().getDecorView(), R.id.pass_info_addpass_tc_no, tc(6));
        type(list.getWindow().getDecorView(), R.id.pass_info_addpass_name_edit, "Zeynep");
        type(list.getWindow().getDecorView(), R.id.pass_info_addpass_surname_edit, "Ak");
        assertEquals("Lütfen yolcu bilgilerini kontrol edip tekrar deneyiniz", save(list));
        list.findViewById(R.id.pass_info_addpass_datepicker_lay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March in the zero-based picker, which the BirthDate assertion near the end
        // expects as month 3, day 9.
        picker.updateDate(TODAY.getYear() - 28, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        gender(list.findViewById(R.id.pass_info_addpass_genderpicker_lay), 1);
        type(list.getWindow().getDecorView(), R.id.pass_info_addpass_name_edit, "Zeyn3p");
        assertEquals("Ad ve Soyad alanlarını kontrol ediniz. Geçersiz karakterleri siliniz.", save(list));
        type(list.getWindow().getDecorView(), R.id.pass_info_addpass_name_edit, "Zeynep");
        assertEquals("Zeynep Ak yolcu listenize kaydedildi", save(list));

        // The rebuilt list shows her; a tap fills the adult row.
        list = ShadowDialog.getLatestDialog();
        ListView saved = list.findViewById(R.id.passenger_activity_listview);
        assertEquals(1, saved.getAdapter().getCount());
        saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
        View adult = row(p, 0);
        assertEquals("Zeynep", text(adult, R.id.pass_info_ad));
        assertEquals(tc(6), text(adult, R.id.addpass_tc_no));
        assertEquals("Bayan", text(adult, R.id.gender_text));
        // A row filled from the saved list leaves its add-to-list box unticked.
        assertFalse(((CheckBox) adult.findViewById(R.id.add_to_pass_list_check)).isChecked());

        // The same person in the child row is outside the child's age range.
        list = savedList(row(p, 1));
        saved = list.findViewById(R.id.passenger_activity_listview);
        // The same adult chosen for the child row is accepted here and refused only on continue,
        // by the age check.
        saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
        contact(p, "5321234567", "zeynep@example.com");
        assertEquals("1. Çocuk: Çocuk yolcularımız 2-12 yaş aralığında olmalıdır.", finish(p));
        ok();

        // A child picked with the wheels next to the saved adult: both birth dates go out.
        fill(p, 1, tc(7), "Ela", "Ak", 7);
        assertNull(finish(p));
        JSONArray people = new JSONObject(checkout(p).getStringExtra("PersonContact")).getJSONArray("PersonDetail");
        assertEquals(LocalDate.of(TODAY.getYear() - 28, 3, 9).toString(), people.getJSONObject(0).getString("BirthDate"));
        assertEquals(TODAY.minusYears(7).minusDays(20).toString(), people.getJSONObject(1).getString("BirthDate"));
    }

    @Test
    public void passengerScreenSendsHomeAfterTwentyMinutesAway() throws Exception {
        ActivityController<PassInfoActivity> c = Robolectric.buildActivity(PassInfoActivity.class, formIntent("ESB", null, 1)).setup();
        // Clears earlier dialogs so the first assertion sees only dialogs caused by time away.
        ShadowDialog.reset();
        // Nineteen minutes away shows nothing; twenty brings the new-search dialog.
        away(c, 19);
        assertNull(ShadowDialog.getLatestDialog());
        away(c, 20);
        assertEquals("Uygulama uzun süre kapalı kaldığından yeni uçuş araması yapmanız gerekmektedir.", message(ShadowDialog.getLatestDialog()));
        ok();
        assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // Confirming the dialog starts the home screen and finishes the form.
        assertTrue(c.get().isFinishing());
    }
}
