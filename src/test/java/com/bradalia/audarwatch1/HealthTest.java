/*
 * Robolectric tests that open each health screen from the home screen's tile strip, choose a day
 * or week on the page's timeline, and compare chart entries and texts with values recomputed from
 * the server's replies for the same range. The home helper signs in and stores the token that ask
 * and askDates send, so a test calls it before querying. From there, open taps a tile and returns
 * the new screen, and pick waits for the page's first data and then taps a timeline label. The ys
 * and stack helpers read the chart entries back for comparison. Some tests first write a temporary
 * file of readings and pass it to server, then open screens.
 */
package com.bradalia.audarwatch1;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradalia.audarwatch1.ui.activity.BloodPressureActivity;
import com.bradalia.audarwatch1.ui.activity.EcgActivity;
import com.bradalia.audarwatch1.ui.activity.HeartRateActivity;
import com.bradalia.audarwatch1.ui.activity.OxygenActivity;
import com.bradalia.audarwatch1.ui.activity.SleepActivity;
import com.bradalia.audarwatch1.ui.activity.StepActivity;
import com.bradalia.audarwatch1.ui.activity.TiredActivity;
import com.bradalia.audarwatch1.ui.customview.StepProgressView;
import com.bradalia.audarwatch1.ui.fragment.HeartRate_Day_Fragment;
import com.bradalia.audarwatch1.ui.fragment.Step_Day_Fragment;
import com.bradalia.audarwatch1.ui.view.TimelineView;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

import static com.bradalia.audarwatch1.AppRunner.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The health charts, each opened from its home tile: steps, sleep, heart rate, blood pressure (day
 * and week, checked against what the watch server answers for the chosen range), fatigue, ECG and
 * oxygen, empty days and weeks, a step reading at a day's first second, a recreated screen, a
 * refused reply, a page closed before its reply and a night without sleep.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    /**
     * Day starts and each reading's hour and weekday are all computed in the JVM default zone, so
     * the expected buckets follow the same local calendar days the tests request.
     */
    private static final ZoneId ZONE = ZoneId.systemDefault();
    /**
     * Computed once when the class loads; the day pages pick it as one label back from the last.
     */
    private static final LocalDate YESTERDAY = LocalDate.now().minusDays(1);
    /** The week that holds yesterday, counted back from this week: the sample has readings there. */
    private static final int WEEK = YESTERDAY.with(DayOfWeek.MONDAY).equals(LocalDate.now().with(DayOfWeek.MONDAY)) ? 0 : 1;
    /**
     * Set by home() and by the refused-reply test, and read by ask and askDates; it stays null
     * until one of them runs.
     */
    private String token;

    /**
     * JUnit runs this after every test, even one that failed an assertion, so stopScreens is
     * reached however a test ends.
     */
    @After
    public void endScreens() {
        stopScreens();
    }

    @Test
    public void stepsShowTheChosenDayAndWeek() {
        // Tile 6 opens the step screen; one label back from the last picks yesterday.
        Activity screen = open(home(), 6);
        View day = pick(screen, 1, R.id.step_day_barchart, R.id.day_tv_km_valuse, R.id.day_tv_cal_valuse);
        long start = start(YESTERDAY);
        // A day is taken as 86400 seconds from local midnight, and the first info group holds the
        // day's total and hourly data.
        JSONObject group = ask("getStep", start, start + 86400).getJSONArray("info").getJSONObject(0);
        int total = group.getIntValue("total");
        // Slots 0 to 24 match the chart's 25 entries; hour() only yields 0 to 23, so slot 24 stays
        // 0.
        float[] hours = new float[25];
        // Plain assignment, so when two readings share an hour the later one in the reply sets
        // that slot.
        for (JSONObject x : list(group.getJSONArray("data"))) hours[hour(x)] = x.getFloatValue("step");
        // The distance total is divided by 1000 as the km text shows it, for example 4000 gives
        // "4.0"; calories are shown as a whole number.
        String km = sum(askDates("getDistance", YESTERDAY, YESTERDAY), "distance", 1000);
        String cal = sum(askDates("getCalorie", YESTERDAY, YESTERDAY), "calorie", 1);
        // The texts fill in only after the screen's replies arrive, so all three are awaited
        // before the chart is read.
        waitFor("the day's steps, distance and calories", () -> text(day, R.id.tv_day_totalstep).equals(total + " steps")
                && text(day, R.id.day_tv_km_valuse).equals(km) && text(day, R.id.day_tv_cal_valuse).equals(cal));
        assertArrayEquals(hours, ys(day, R.id.step_day_barchart, 0), 0);
        // The ring is scaled so 10000 steps fill 360: 2500 steps gives 90, and 15000 would give
        // 540, capped to 360.
        assertEquals(Math.min(360, (int) (total / 10000f * 360)), ((StepProgressView) day.findViewById(R.id.day_active_progress)).getProgress());
        // Month values run 1 to 12 and the array is indexed from 0, so January reads entry 0.
        assertEquals(screen.getResources().getStringArray(R.array.months)[YESTERDAY.getMonthValue() - 1], text(screen, R.id.but_month));

        click(screen.findViewById(R.id.tv_right));
        // WEEK is 0 when yesterday lies in this week, and 1 when today is Monday and yesterday
        // closed the previous week.
        View week = pick(screen, WEEK, R.id.weekbar_chart, R.id.tv_km_valuse, R.id.tv_cal_valuse);
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(WEEK);
        float[] days = new float[7];
        // Totals are added, not assigned, so several groups that fall on one weekday add up in its
        // slot.
        for (JSONObject g : list(ask("getStep", start(monday), start(monday) + 604800).getJSONArray("info")))
            days[weekday(g)] += g.getFloatValue("total");
        // The seven day totals are summed as floats and cut to an int for the "N steps" text.
        int weekTotal = (int) (days[0] + days[1] + days[2] + days[3] + days[4] + days[5] + days[6]);
        // Distance and calorie queries take ISO date strings rather than epoch seconds.
        String weekKm = sum(askDates("getDistance", monday, monday.plusDays(7)), "distance", 1000);
        String weekCal = sum(askDates("getCalorie", monday, monday.plusDays(7)), "calorie", 1);
        waitFor("the week's steps, distance and calories", () -> text(week, R.id.tv_right_totolsteps).equals(weekTotal + " steps")
                && text(week, R.id.tv_km_valuse).equals(weekKm) && text(week, R.id.tv_cal_valuse).equals(weekCal));
        assertArrayEquals(days, ys(week, R.id.weekbar_chart, 0), 0);
        // The week target is fixed and equals seven daily targets of 10000.
        assertEquals("70000 steps", text(week, R.id.tv_weektraget));
    }

    @Test
    public void sleepShowsTheChosenDayAndWeek() {
        // Tile 5 opens the sleep screen.
        Activity screen = open(home(), 5);
        View day = pick(screen, 1, R.id.tv_percent);
        JSONObject sleep = ask("getSleep", start(YESTERDAY), start(YESTERDAY) + 86400).getJSONArray("info").getJSONObject(0);
        // Both values are treated as minutes, as hm() formats them.
        int deep = sleep.getIntValue("depthsleep"), light = sleep.getIntValue("shallowsleep");
        waitFor("the night's deep sleep", () -> text(day, R.id.tv_deepsleep).equals(hm(deep)));
        assertEquals(hm(light), text(day, R.id.tv_shallow));
        // Integer percent: 90 deep and 210 light give 9000 / 300 = 30, so "30%". The pie holds 30
        // and 70. The sample night must have sleep, since deep plus light is the divisor.
        assertEquals(deep * 100 / (deep + light) + "%", text(day, R.id.tv_percent));
        assertArrayEquals(new float[]{deep * 100 / (deep + light), 100 - deep * 100 / (deep + light)}, ys(day, R.id.pieChart, 0), 0);

        click(screen.findViewById(R.id.tv_right));
        View week = pick(screen, WEEK, R.id.tv_sleep_percent);
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(WEEK);
        // One sleep record per night is expected, so values are assigned to their weekday slot,
        // not added.
        float[] deeps = new float[7], lights = new float[7];
        for (JSONObject x : list(ask("getSleep", start(monday), start(monday) + 604800).getJSONArray("info"))) {
            deeps[weekday(x)] = x.getFloatValue("depthsleep");
            lights[weekday(x)] = x.getFloatValue("shallowsleep");
        }
        int deepSum = 0, lightSum = 0, nights = 0;
        for (int i = 0; i < 7; i++) {
            deepSum += deeps[i];
            lightSum += lights[i];
            // Only days with light sleep count as nights for the average.
            if (lights[i] != 0) nights++;
        }
        String share = deepSum * 100 / (deepSum + lightSum) + "%";
        // Integer division: 300 deep minutes over 4 nights gives 75, shown as "1h15 min".
        String avgDeep = hm(deepSum / nights);
        waitFor("the week's deep sleep share", () -> text(week, R.id.tv_sleep_percent).equals(share));
        assertEquals(avgDeep, text(week, R.id.tv_aveg_deep));
        // Data set 0 holds deep sleep and set 1 light sleep, one entry per weekday from Monday.
        assertArrayEquals(deeps, ys(week, R.id.sleep_week_chart, 0), 0);
        assertArrayEquals(lights, ys(week, R.id.sleep_week_chart, 1), 0);
    }

    @Test
    public void heartRateChartsTheChosenDayAndWeek() {
        // Tile 4 opens the heart rate screen.
        Activity screen = open(home(), 4);
        View day = pick(screen, 1, R.id.heart_day_lin_chart);
        float[] hours = new float[25];
        // The later reading in an hour replaces the earlier one, as in the step hours.
        for (JSONObject x : list(ask("getHeartRate", start(YESTERDAY), start(YESTERDAY) + 86400).getJSONArray("info")))
            hours[hour(x)] = x.getFloatValue("heartrate");
        // Arrays.equals is false while ys returns null for a chart without data, so this waits for
        // the first data.
        waitFor("the day's heart rates", () -> Arrays.equals(hours, ys(day, R.id.heart_day_lin_chart, 0)));

        click(screen.findViewById(R.id.tv_right));
        View week = pick(screen, WEEK, R.id.heart_week_lin_chart);
        long monday = start(LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(WEEK));
        int[] sums = new int[7], counts = new int[7];
        for (JSONObject x : list(ask("getHeartRate", monday, monday + 604800).getJSONArray("info"))) {
            sums[weekday(x)] += x.getIntValue("heartrate");
            counts[weekday(x)]++;
        }
        float[] averages = new float[7];
        // Integer average: 151 over 2 readings gives 75. A day without readings is expected as 0.
        for (int i = 0; i < 7; i++) averages[i] = counts[i] == 0 ? 0 : sums[i] / counts[i];
        waitFor("the week's average heart rates", () -> Arrays.equals(averages, ys(week, R.id.heart_week_lin_chart, 0)));
    }

    @Test
    public void bloodPressureShowsTheChosenDayAndWeek() {
        // Tile 3 opens the blood pressure screen.
        Activity screen = open(home(), 3);
        View day = pick(screen, 1, R.id.bar_chart);
        // A null hour means no reading and is expected as a stacked entry of {0, 0}.
        float[][] hours = new float[25][];
        // low starts at 999 so the first reading always replaces it. Strict comparisons keep the
        // first reading on ties, and each extreme keeps the other pressure of the same reading.
        int dia = 0, sys = 0, n = 0, low = 999, lowSys = 0, high = 0, highDia = 0;
        for (JSONObject x : list(ask("getBloodPress", start(YESTERDAY), start(YESTERDAY) + 86400).getJSONArray("info"))) {
            int d = x.getIntValue("diastolic_pressure"), s = x.getIntValue("systolic_pressure");
            hours[hour(x)] = new float[]{d, s};
            dia += d;
            sys += s;
            n++;
            if (d < low) { low = d; lowSys = s; }
            if (s > high) { high = s; highDia = d; }
        }
        // Shown as systolic over diastolic with integer division; this relies on the sample day
        // having at least one reading.
        String average = sys / n + "/" + dia / n;
        waitFor("the day's average pressure", () -> text(day, R.id.tv_avg).equals(average));
        assertEquals(lowSys + "/" + low, text(day, R.id.tv_lowpre));
        assertEquals(high + "/" + highDia, text(day, R.id.tv_higpre));
        for (int h = 0; h < 25; h++)
            assertArrayEquals(hours[h] == null ? new float[]{0, 0} : hours[h], stack(day, R.id.bar_chart, h), 0);

        click(screen.findViewById(R.id.tv_right));
        View week = pick(screen, WEEK, R.id.bloodp_week_barchart);
        long monday = start(LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(WEEK));
        // Each weekday keeps the diastolic sum, the systolic sum and the reading count.
        int[][] sums = new int[7][3];
        for (JSONObject x : list(ask("getBloodPress", monday, monday + 604800).getJSONArray("info"))) {
            int[] s = sums[weekday(x)];
            s[0] += x.getIntValue("diastolic_pressure");
            s[1] += x.getIntValue("systolic_pressure");
            s[2]++;
        }
        float[][] days = new float[7][];
        for (int i = 0; i < 7; i++) days[i] = sums[i][2] == 0 ? new float[]{0, 0} : new float[]{sums[i][0] / sums[i][2], sums[i][1] / sums[i][2]};
        // The first and last weekday are awaited as a sign the week has loaded; the loop below
        // then checks all seven.
        waitFor("the week's average pressures", () -> Arrays.equals(days[6], stack(week, R.id.bloodp_week_barchart, 6))
                && Arrays.equals(days[0], stack(week, R.id.bloodp_week_barchart, 0)));
        for (int i = 0; i < 7; i++) assertArrayEquals(days[i], stack(week, R.id.bloodp_week_barchart, i), 0);
    }

    /** Each screen switches day and week; recreated (as on a rotation) on its week page, it shows its day page alone. */
    @Test
    public void healthScreensOpenFromTheirTilesSwitchDayAndWeekAndRecreate() {
        Activity home = home();
        // Listed in tile order, 0 to 6, so screens[tile] is the class each tap must open.
        Class<?>[] screens = {TiredActivity.class, EcgActivity.class, OxygenActivity.class, BloodPressureActivity.class,
                HeartRateActivity.class, SleepActivity.class, StepActivity.class};
        for (int tile = 0; tile < 7; tile++) {
            // The controller is kept so the screen can be recreated below.
            ActivityController<? extends Activity> controller = controllerOf(open(home, tile));
            Activity screen = controller.get();
            assertEquals(screens[tile], screen.getClass());
            click(screen.findViewById(R.id.tv_right));
            assertEquals("week", shown(screen).getTag());
            click(screen.findViewById(R.id.tv_left));
            assertEquals("day", shown(screen).getTag());
            // Back on the week page before recreating, so the check shows the recreated screen
            // returns to the day page.
            click(screen.findViewById(R.id.tv_right));
            Activity again = controller.recreate().get();
            // Exactly one page may be visible after recreation, not both.
            assertEquals(1, ((FragmentActivity) again).getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
            assertEquals("day", shown(again).getTag());
            // Finishes the screen so the next tile is tapped from the home screen.
            again.finish();
        }
    }

    /** A reply that refuses the request (here: the sign-in has expired) leaves the day's chart empty. */
    @Test
    public void aRefusedReplyLeavesTheDayChartEmpty() {
        String phone = newPhone();
        token = account(phone, "secret1");
        bind(token, WATCH);
        // Opened with the token obtained before the second sign-in, so the screens send the stored
        // token.
        Activity home = AppRunner.home(token, "china");
        // Signing in on another phone gives the account a new token: the stored one expires.
        post("Nbiot/Login/login", "phone", phone, "password", "secret1", "phone_token", "", "platform_type", "1");
        // Each pair is a tile and the day chart that tile's screen shows.
        for (int[] tile : new int[][]{{3, R.id.bar_chart}, {4, R.id.heart_day_lin_chart}, {6, R.id.step_day_barchart}}) {
            Activity screen = open(home, tile[0]);
            View day = shown(screen).getView();
            // A refused reply yields 25 zero entries, not a chart without data.
            waitFor("an empty day", () -> Arrays.equals(new float[25], ys(day, tile[1], 0)));
            screen.finish();
        }
    }

    /** A day page whose screen is closed while its reply is on the way is let go by its presenter. */
    @Test
    public void aDayPageClosedBeforeItsReplyIsLetGo() {
        Activity home = home();
        // Kept as a controller so the lifecycle can be driven to destroyed by hand.
        ActivityController<? extends Activity> heart = controllerOf(open(home, 4));
        // The page's first reply has arrived; the later tap on a label starts another request.
        pick(heart.get(), 1, R.id.heart_day_lin_chart);
        HeartRate_Day_Fragment heartDay = (HeartRate_Day_Fragment) shown(heart.get());
        heart.pause().stop().destroy();
        // After destroy the presenter no longer holds the page as its root view.
        assertNull(heartDay.getHeartratePresenter().getMRootView());
        ActivityController<? extends Activity> steps = controllerOf(open(home, 6));
        pick(steps.get(), 1, R.id.step_day_barchart);
        Step_Day_Fragment stepDay = (Step_Day_Fragment) shown(steps.get());
        steps.pause().stop().destroy();
        assertNull(stepDay.getStepcaldisPresenter().getMRootView());
    }

    /** A day and a week whose sleep readings are all zero show no data. */
    @Test
    public void aNightWithoutSleepShowsNoData() throws Exception {
        File file = File.createTempFile("readings", ".jsonl");
        // The only reading is one minute after today's midnight, with zero deep sleep.
        Files.write(file.toPath(), Arrays.asList(reading("sleep", start(LocalDate.now()) + 60, "depthsleep", 0)));
        file.deleteOnExit();
        // Given to server before any screen opens, so the screens opened below request data with
        // the file already in place.
        server(file);
        Activity sleep = open(home(), 5);
        // Read directly, without pick, because the only reading falls on today's page, the one
        // shown first.
        View night = shown(sleep).getView();
        waitFor("a night without sleep", () -> text(night, R.id.tv_percent).equals("--%"));
        click(sleep.findViewById(R.id.tv_right));
        View week = shown(sleep).getView();
        waitFor("a week without sleep", () -> text(week, R.id.tv_sleep_percent).equals("--%"));
    }

    @Test
    public void daysAndWeeksWithoutReadingsShowPlaceholders() {
        Activity home = home();
        Activity steps = open(home, 6);
        // Nine labels back from the last is taken as a day without readings; pick still waits for
        // the placeholders to settle.
        View day = pick(steps, 9, R.id.step_day_barchart, R.id.day_tv_km_valuse, R.id.day_tv_cal_valuse);
        waitFor("an empty day", () -> text(day, R.id.day_tv_km_valuse).equals("--") && text(day, R.id.day_tv_cal_valuse).equals("--")
                && text(day, R.id.tv_day_totalstep).equals("0 steps"));
        // An empty day still has 25 zero entries, not a chart without data.
        assertArrayEquals(new float[25], ys(day, R.id.step_day_barchart, 0), 0);
        click(steps.findViewById(R.id.tv_right));
        // Five weeks back is taken as a week without readings.
        View week = pick(steps, 5, R.id.weekbar_chart, R.id.tv_km_valuse, R.id.tv_cal_valuse);
        waitFor("an empty week", () -> text(week, R.id.tv_km_valuse).equals("--") && text(week, R.id.tv_cal_valuse).equals("--")
                && text(week, R.id.tv_right_totolsteps).equals("0 steps"));
        steps.finish();

        Activity sleep = open(home, 5);
        View night = pick(sleep, 9, R.id.tv_percent);
        waitFor("an empty night", () -> text(night, R.id.tv_percent).equals("--%"));
        assertEquals("--h-- min", text(night, R.id.tv_deepsleep));
        // Unlike the step chart, the pie gets no data at all on an empty night.
        assertNull(((Chart<?>) night.findViewById(R.id.pieChart)).getData());
        click(sleep.findViewById(R.id.tv_right));
        View nights = pick(sleep, 5, R.id.tv_sleep_percent);
        waitFor("an empty week of nights", () -> text(nights, R.id.tv_sleep_percent).equals("--%"));
        assertEquals("No sleep data", ((Chart<?>) nights.findViewById(R.id.sleep_week_chart)).getNoDataText());
        sleep.finish();

        Activity bp = open(home, 3);
        View bpDay = pick(bp, 9, R.id.bar_chart);
        waitFor("an empty day of pressures", () -> text(bpDay, R.id.tv_higpre).equals("0/0"));
        assertEquals("0/0", text(bpDay, R.id.tv_avg));
        assertEquals("0/0", text(bpDay, R.id.tv_lowpre));
        // Entry 12, a midday hour, stands for any hour of an empty day.
        assertArrayEquals(new float[]{0, 0}, stack(bpDay, R.id.bar_chart, 12), 0);
    }

    /** A step, calorie and distance reading at a weekday's first second count for that weekday, not Monday. */
    @Test
    public void aReadingAtMidnightCountsForItsOwnWeekday() throws Exception {
        // Monday of last week; tuesday is exactly 86400 seconds later, the first second of
        // Tuesday.
        long monday = start(LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1)), tuesday = monday + 86400;
        File file = File.createTempFile("readings", ".jsonl");
        // Monday readings fall at 10:00 and noon, and Tuesday readings at 00:00:00, the boundary
        // case under test.
        Files.write(file.toPath(), Arrays.asList(
                reading("step", monday + 36000, "step", 100), reading("step", tuesday, "step", 500),
                reading("calorie", monday + 43200, "calorie", 20), reading("calorie", tuesday, "calorie", 50),
                reading("distance", monday + 43200, "distance", 1000), reading("distance", tuesday, "distance", 3000),
                reading("step", -60, "step", 7), reading("calorie", -60, "calorie", 1), reading("distance", -60, "distance", 1))); // this week's, shown first
        file.deleteOnExit();
        server(file);
        Activity screen = open(home(), 6);
        click(screen.findViewById(R.id.tv_right));
        View page = shown(screen).getView();
        // The week page opens on this week first, which holds only the readings marked for it.
        waitFor("this week's steps", () -> text(page, R.id.tv_right_totolsteps).equals("7 steps"));
        View week = pick(screen, 1, R.id.weekbar_chart, R.id.tv_km_valuse, R.id.tv_cal_valuse);
        // Last week adds to 100 + 500 = 600 steps, 20 + 50 = 70 calories and (1000 + 3000) / 1000
        // = "4.0" km.
        waitFor("last week's steps, calories and distance", () -> text(week, R.id.tv_right_totolsteps).equals("600 steps")
                && text(week, R.id.tv_cal_valuse).equals("70") && text(week, R.id.tv_km_valuse).equals("4.0"));
        // Monday keeps 100 and Tuesday 500; a reading counted for Monday would show 600 there.
        assertArrayEquals(new float[]{100, 500, 0, 0, 0, 0, 0}, ys(week, R.id.weekbar_chart, 0), 0);
    }

    // --- helpers ---

    /** A new account that binds the sample watch, signed in: the home screen once the watch is current. */
    private Activity home() {
        // Stores the token for ask and askDates.
        token = admin(WATCH);
        return AppRunner.home(token, "china");
    }

    /** Taps a home tile (0 fatigue ... 6 steps) and gives the screen it opens. */
    private static Activity open(Activity home, int tile) {
        RecyclerView strip = home.findViewById(R.id.activerecyclerview);
        // Scrolls first so the tile's view holder is bound before it is looked up.
        strip.scrollToPosition(tile);
        waitFor("tile " + tile, () -> strip.findViewHolderForAdapterPosition(tile) != null);
        while (nextIntent() != null) ;
        click(strip.findViewHolderForAdapterPosition(tile).itemView);
        return next();
    }

    /**
     * Taps the label of the day or week that many back from the last on the shown page's timeline,
     * once the page shows its first replies (for the last, which has readings): the charts and
     * texts with the ids have left their empty start ("--").
     */
    private static View pick(Activity screen, int back, int... ids) {
        View page = shown(screen).getView();
        // A chart has loaded once it has data and a text once it has left "--"; all ids must pass.
        waitFor("the page's first replies", () -> Arrays.stream(ids).allMatch(id -> page.findViewById(id) instanceof Chart
                ? ((Chart<?>) page.findViewById(id)).getData() != null : !text(page, id).equals("--")));
        // The timeline's first child is the row of day or week labels.
        ViewGroup row = (ViewGroup) ((ViewGroup) timeline(page)).getChildAt(0);
        // Counts from the last label: back 0 taps the last, and with 30 labels back 1 taps index
        // 28.
        click(row.getChildAt(row.getChildCount() - 1 - back));
        return page;
    }

    /** The page (day or week) the screen shows. */
    private static Fragment shown(Activity screen) {
        // Returns the first visible fragment in the manager's order.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            if (f.isVisible()) return f;
        // Reached when no fragment is visible, for example before a page is attached.
        throw new AssertionError("no page is shown");
    }

    /**
     * Depth-first search that returns the first TimelineView under v, or null if there is none.
     */
    private static View timeline(View v) {
        if (v instanceof TimelineView) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = timeline(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        return null;
    }

    /** The y values of a chart's data set, in entry order. */
    private static float[] ys(View page, int id, int set) {
        Chart<?> chart = page.findViewById(id);
        // Returning null before data arrives makes the Arrays.equals waits false rather than
        // throwing.
        if (chart.getData() == null) return null;
        // Set 0 is the only set in most charts; the sleep week chart also has set 1.
        IDataSet<?> data = chart.getData().getDataSetByIndex(set);
        float[] y = new float[data.getEntryCount()];
        for (int i = 0; i < y.length; i++) y[i] = data.getEntryForIndex(i).getY();
        return y;
    }

    /** The stacked values (diastolic, systolic) of a bar chart's entry. */
    private static float[] stack(View page, int id, int entry) {
        Chart<?> chart = page.findViewById(id);
        // getYVals returns the stack in the order the bars were built, diastolic then systolic.
        return chart.getData() == null ? null : ((BarEntry) chart.getData().getDataSetByIndex(0).getEntryForIndex(entry)).getYVals();
    }

    private static long start(LocalDate day) {
        // Epoch seconds of local midnight, the unit ask sends and cstime uses.
        return day.atStartOfDay(ZONE).toEpochSecond();
    }

    private static int hour(JSONObject x) {
        // Hour 0 to 23 of the reading's cstime, used as the slot index.
        return Instant.ofEpochSecond(x.getLongValue("cstime")).atZone(ZONE).getHour();
    }

    private static int weekday(JSONObject x) {
        // Monday maps to 0 and Sunday to 6, matching the week charts' entry order.
        return Instant.ofEpochSecond(x.getLongValue("cstime")).atZone(ZONE).getDayOfWeek().getValue() - 1;
    }

    private static String hm(int minutes) {
        // 135 gives "2h15 min"; the minutes are not zero-padded, so 61 gives "1h1 min".
        return minutes / 60 + "h" + minutes % 60 + " min";
    }

    private JSONObject ask(String path, long from, long to) {
        // Epoch seconds are sent as strings, with the stored token and the sample watch.
        return post("Nbiot/Data/" + path, "token", token, "imei", WATCH, "starttime", "" + from, "endtime", "" + to);
    }

    private JSONObject askDates(String path, LocalDate from, LocalDate to) {
        // LocalDate.toString gives ISO dates such as yyyy-MM-dd.
        return post("Nbiot/Data/" + path, "token", token, "imei", WATCH, "starttime", from.toString(), "endtime", to.toString());
    }

    /** A per-day reply's total of a field, divided, as the screens show it; "--" when the server has none. */
    private static String sum(JSONObject reply, String field, int divisor) {
        // Any status other than "1", including a missing one, yields the "--" placeholder.
        if (!"1".equals(reply.getString("status"))) return "--";
        float total = 0;
        for (JSONObject x : list(reply.getJSONArray("info"))) total += x.getFloatValue(field);
        // A divisor of 1 truncates, so 70.9 shows as "70"; otherwise the quotient keeps its float
        // form, such as "4.0".
        return divisor == 1 ? String.valueOf((int) total) : String.valueOf(total / divisor);
    }

    private static Iterable<JSONObject> list(JSONArray array) {
        // Converts each array element into a JSONObject so the tests can loop over them.
        return array.toJavaList(JSONObject.class);
    }

    private static String reading(String type, long time, String field, int value) {
        // Builds one JSON line with the watch, the reading type, its epoch-second time and one
        // field.
        return "{\"imei\": \"" + WATCH + "\", \"type\": \"" + type + "\", \"time\": " + time + ", \"" + field + "\": " + value + "}";
    }
}
