package com.zaldavan.helper;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * Enables days from today up to, but not including, exctCal. Other days keep whatever state the
 * calendar view gave them.
 */
public class EnableOneToTenDecorator implements DayViewDecorator {

    private Calendar curCal;
    private Calendar exctCal;

    public EnableOneToTenDecorator(Calendar curCal, Calendar exctCal)
    {
        this.curCal = curCal;
        this.exctCal = exctCal;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {

        // Within the current month the lower bound compares only day numbers, so today is included
        // whatever the time of day; the upper bound stays exclusive.
        if (curCal.get(Calendar.MONTH) == day.getMonth() && curCal.get(Calendar.YEAR) == day.getYear())
            return day.getDay() >= curCal.get(Calendar.DAY_OF_MONTH) && day.getCalendar().getTime().before(exctCal.getTime());

        else {
            // Outside the current month both bounds are exclusive and compared as instants.
            if (day.getCalendar().getTime().before(exctCal.getTime()) && day.getCalendar().getTime().after(curCal.getTime()))
                return true;
            else
                return false;
        }

    }
    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(false);
    }
}
