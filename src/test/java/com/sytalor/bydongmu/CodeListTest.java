/*
 * Robolectric tests of the offline code lists: MainActivity's third and fourth tabs, the search
 * screen, and the text helpers Tool.match, Tool.readTxt, Tool.WriteTxt and MainActivity.sj.
 * Expected rows are not written into the tests; entries parses them from the asset files c.txt,
 * d.txt and e.txt, and rows renders what the list adapters show in the same "title|body" form so
 * the two lists can be compared whole. A click is checked by reading the intent recorded for
 * ViewActivity.
 */
package com.sytalor.bydongmu;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Tool;
import com.sytalor.bydongmu.Fragment.Fragment_code;
import com.sytalor.bydongmu.Fragment.Fragment_code2;
import com.sytalor.bydongmu.Ui.SearchActivity;
import com.sytalor.bydongmu.Ui.ViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodeListTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /** The entries of the asset files, each "title|body": a file is 【title】body blocks and a closing 【. */
    private static List<String> entries(Context context, String... files) throws Exception {
        List<String> entries = new ArrayList<>();
        for (String file : files) {
            InputStream in = context.getAssets().open(file);
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token; an empty file would throw NoSuchElementException.
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            // Splitting on 【 leaves a leading piece before the first bracket, and split drops the
            // trailing empty piece; a piece without 】 is skipped. For example "【a】x【b】y【" gives
            // "", "a】x" and "b】y", which become "a|x" and "b|y", and replaceFirst leaves any later
            // 】 inside a body alone.
            for (String block : text.split("【")) {
                if (block.contains("】")) {
                    entries.add(block.replaceFirst("】", "|"));
                }
            }
        }
        return entries;
    }

    /** The rows the list shows, each "title|body"; a body must not carry the brackets. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are rendered through the adapter directly, so rows that would be off screen are
            // checked as well.
            View row = list.getAdapter().getView(i, null, list);
            String body = ((TextView) row.findViewById(R.id.content)).getText().toString();
            assertFalse(body, body.contains("【") || body.contains("】"));
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + "|" + body);
        }
        return rows;
    }

    private static ListView list(MainActivity activity, Class<? extends Fragment> tab) {
        // Looks only at fragments the manager already holds, so the tab must have been shown first
        // and its view created.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** Clicks a row and checks that it opens ViewActivity with that row's entry. */
    private static void clickOpens(android.app.Activity activity, ListView list, int position, String entry) {
        // performItemClick calls the list's item listener with the row view and position, passing
        // the position as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Taking the next started intent consumes it, so each click is checked exactly once.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(entry, opened.getStringExtra("titleText") + "|" + opened.getStringExtra("contentText"));
    }

    @Test
    public void usefulCodeTabListsEveryEntryOfCAndOpensARow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Lets the pager create the third tab's page, selected by index 2 above.
        Backend.idle();
        ListView list = list(activity, Fragment_code.class);
        List<String> expected = entries(activity, "c.txt");
        // The count is pinned at 4, so a parsing slip that yields no entries fails here instead of
        // matching an empty list.
        assertEquals(4, expected.size());
        assertEquals(expected, rows(list));
        clickOpens(activity, list, 1, expected.get(1));
    }

    @Test
    public void basicCodeTabListsEachEntryOfDOnceAfterComingBack() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Showing tab 3, leaving for tab 0 and returning shows the page a second time; the exact
        // comparison then fails if any entry was added twice.
        pager.setCurrentItem(3);
        Backend.idle();
        pager.setCurrentItem(0);
        Backend.idle();
        pager.setCurrentItem(3);
        Backend.idle();
        ListView list = list(activity, Fragment_code2.class);
        List<String> expected = entries(activity, "d.txt");
        assertEquals(4, expected.size());
        assertEquals(expected, rows(list));
        clickOpens(activity, list, 3, expected.get(3));
    }

    @Test
    public void searchItemOpensSearchWhichFiltersTheThreeFilesAndOpensARow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow performs the toolbar click, and the start is only recorded, not run.
        shadowOf(main).clickMenuItem(R.id.search);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());

        // Built from the recorded intent, so SearchActivity sees the extras MainActivity sent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        Backend.idle();
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        // The search box is the action view of the toolbar's search item.
        SearchView box = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        ListView list = search.findViewById(R.id.list);
        List<String> all = entries(search, "c.txt", "e.txt", "d.txt");
        // c.txt and d.txt give 4 entries each, which is 8, so e.txt must add 3 to reach 11.
        assertEquals(11, all.size());

        box.setQuery(";", false); // every entry's code has one
        // The expected order, c.txt then e.txt then d.txt, is the order the search list shows all
        // entries in.
        assertEquals(all, rows(list));

        box.setQuery("postDelayed", false);
        // subList(1, 2) is e.txt's second entry alone, the only one containing this query.
        List<String> one = entries(search, "e.txt").subList(1, 2);
        assertEquals(one, rows(list));
        // Position 0 of the filtered list must open that entry, so the filter also changes what a
        // click opens.
        clickOpens(search, list, 0, one.get(0));
    }

    @Test
    public void textHelpersReadAFileBackAndCutNothingWhenTheEndMarkerComesFirst() {
        // The activity is only built, not set up, because the helpers need only its files
        // directory.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        String path = new File(main.getFilesDir(), "notes/a.txt").getPath();
        // The path includes a notes subdirectory of the files directory, and the write is expected
        // to succeed there.
        assertTrue(Tool.WriteTxt(path, "第一行\n第二行\n"));
        assertEquals("第一行\n第二行\n", Tool.readTxt(path));

        assertEquals("b", Tool.match("a[b]c", "[", "]"));
        // When the end marker comes before the start marker, as in "]a[", both helpers return an
        // empty string rather than throwing.
        assertEquals("", Tool.match("]a[", "[", "]"));
        assertEquals("b", main.sj("a[b]c", "[", "]"));
        assertEquals("", main.sj("]a[", "[", "]"));
    }
}
