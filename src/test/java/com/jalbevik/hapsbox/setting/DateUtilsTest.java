/*
 * Checks the data Set_DateUtils serves: the bundled voice, accompaniment, rhythm and pattern
 * tables, and the pad layout saved at the first start and read back at the next. categories
 * flattens a grouped table into its category names followed by one total row count, so one
 * equality check covers names, their order and the sizes together.
 */
package com.jalbevik.hapsbox.setting;

import static com.jalbevik.hapsbox.setting.PadPage.click;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalbevik.hapsbox.MainActivity;
import com.jalbevik.hapsbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    //各类的英文名, 和各类的行数之和
    static List<Object> categories(List<Map<String, Object>> groups) {
        List<Object> names = new ArrayList<>();
        int rows = 0;
        for (Map<String, Object> group : groups) {
            names.add(group.get("name_en"));
            rows += ((List<?>) group.get("list")).size();
        }
        // E.g. groups with 3 and 4 rows give [first name, second name, 7].
        names.add(rows);
        return names;
    }

    @Test
    public void theSheetsLoadWithEveryCategory() {
        Context context = RuntimeEnvironment.getApplication();
        // Each static list is replaced by an empty one first, so the results below do not depend
        // on what earlier tests left in them.
        Set_DateUtils.list = new ArrayList<>();
        Set_DateUtils.list_setdata_listdata = new ArrayList<>();
        Set_DateUtils.list_getxlsdata_decom = new ArrayList<>();
        Set_DateUtils.list_getxlsdata_cadence = new ArrayList<>();
        // Seven voice categories holding 16 voices in all.
        assertEquals(Arrays.asList("Piano", "Mallets", "Organ", "Guitar", "Strings", "Wind", "Percussion", 16),
                categories(Set_DateUtils.setdata_listdata(context)));
        assertEquals(Arrays.asList("Arpeggio", "Broken", "Rhythm", 9), categories(Set_DateUtils.getxlsdata_decom(context)));
        assertEquals(Arrays.asList("Rock", "Pop", "Latin", 7), categories(Set_DateUtils.getxlsdata_cadence(context)));
        assertEquals(6, Set_DateUtils.getxlsdata_pp(context).size());
    }

    @Test
    public void theKeyLayoutIsSavedAndLoadedAtTheNextStart() {
        MainActivity main = PadPage.open(true);
        // the first start writes the default device data
        assertEquals(16, Set_DateUtils.get_keysArr().size());
        // keysArr and keysArs both hold one entry per pad, 16 each.
        assertEquals(16, Set_DateUtils.get_keysArs().size());
        assertEquals(3, Set_DateUtils.get_timbreArray().size());
        assertEquals(0, Set_DateUtils.get_periInfo().getIntValue("timbreIndex"));
        click(main.getWindow().getDecorView(), R.id.control_greadpan_setkey1);
        // A transpose step on the top panel, then the panels are closed so the change is written
        // before the next start.
        click(PadPage.top(), R.id.set_key_trans_add);
        click(main.getWindow().getDecorView(), R.id.control_drum_left);

        // the next start reads the saved layout, also after the panels open
        main = PadPage.open(true);
        click(main.getWindow().getDecorView(), R.id.control_greadpan_setkey1);
        // The transpose step turns pad 0 into C#, read back from the saved layout, and its stored
        // modulation is 1.
        assertEquals("C#", PadPage.pad(main, 0).getText_content() + PadPage.pad(main, 0).getText_tops());
        assertEquals(1, PadPage.stored(0).getIntValue("modulation"));
    }
}
