/*
 * Makes each page of the main ViewPager current in turn, lets pending work settle and prints the
 * window's whole view tree under a heading with the page's index and title. print walks the tree
 * depth-first, indenting two spaces per level, and writes the class name, id and any text of each
 * visible view. Nothing is asserted; the printed output is the result.
 */
package lib3c.app.usage_manager;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.ui.Idle;
import ccc71.um.R;
import lib3c.app.usage_manager.activities.usage_manager;
import lib3c.application.lib3c_application;

/**
 * Not a test: the README's start command. Starts the app as Android would (lib3c_application, then
 * the launcher activity usage_manager) and prints the view tree of each tab with ids and texts.
 * Run with: mvn -B -q test -Dtest=ShowScreen -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = lib3c_application.class)
public class ShowScreen {
    @Test
    public void show() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<usage_manager> controller = Robolectric.buildActivity(usage_manager.class, launch).setup();
        usage_manager activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.realtabcontent);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            // The page is made current before settling so that its fragment exists when the tree
            // is printed.
            pager.setCurrentItem(tab);
            Idle.settle();
            System.out.println("=== tab " + tab + ": " + pager.getAdapter().getPageTitle(tab));
            print(activity.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry, such as ones made at run time, throw
                // NotFoundException and are printed as plain numbers instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        // Text views with empty text get no quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            line.append(" \"").append(((TextView) view).getText()).append('"');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i), indent + "  ");
        }
    }
}
