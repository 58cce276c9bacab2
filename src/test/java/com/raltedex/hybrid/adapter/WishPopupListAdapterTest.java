/*
 * Robolectric tests of WishPopupListAdapter rendered in a real RecyclerView. They cover the row
 * texts, the progress computed from collected and total counts, the button label chosen by the
 * type string, the click callback, and the asynchronous icon load.
 */
package com.raltedex.hybrid.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltedex.live.R;
import com.raltedex.live.model.Get_Wish_DetialModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishPopupListAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicked = new ArrayList<>();

    /**
     * Builds two wishes with the given icon and binds them to an adapter of the given type. The
     * RecyclerView becomes the activity's content, and the main looper is idled so layout creates
     * both rows.
     */
    private RecyclerView show(String type, String icon) {
        List<Get_Wish_DetialModel> wishes = new ArrayList<>();
        // Each entry is name, nums, all_nums: 2 of 4 gives progress 50 and 1 of 1 gives 100.
        for (String[] w : new String[][]{{"玫瑰", "2", "4"}, {"跑车", "1", "1"}}) {
            Get_Wish_DetialModel wish = new Get_Wish_DetialModel();
            wish.setName(w[0]);
            wish.setNums(w[1]);
            wish.setAll_nums(w[2]);
            wish.setIcon(icon);
            wishes.add(wish);
        }
        WishPopupListAdapter adapter = new WishPopupListAdapter(activity, wishes, type);
        // Every position passed to onClickItem is appended to clicked.
        adapter.setOnClickItemListener(clicked::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachWishAndReportsTheTappedRow() {
        RecyclerView list = show("主播", "");
        View first = list.getChildAt(0);
        // wish_num shows the one-based row number, while the click callback gets the zero-based
        // position.
        assertEquals("心愿1", text(first, R.id.wish_num));
        assertEquals("玫瑰", text(first, R.id.name_tv));
        assertEquals("2", text(first, R.id.have_tv));
        assertEquals("4", text(first, R.id.total_tv));
        assertEquals(50, ((ProgressBar) first.findViewById(R.id.progress)).getProgress());
        // Type "主播" labels the button "修改数量", while viewersGetTheHelpButton checks that type "观众"
        // gets "帮TA实现".
        assertEquals("修改数量", text(first, R.id.commit_tv));

        View second = list.getChildAt(1);
        assertEquals("心愿2", text(second, R.id.wish_num));
        assertEquals(100, ((ProgressBar) second.findViewById(R.id.progress)).getProgress());
        // Tapping the commit button of the second row reports position 1.
        second.findViewById(R.id.commit_tv).performClick();
        assertEquals(List.of(1), clicked);
    }

    @Test
    public void viewersGetTheHelpButton() {
        assertEquals("帮TA实现", text(show("观众", "").getChildAt(0), R.id.commit_tv));
    }

    @Test
    public void loadsTheGiftIconIntoTheRow() throws Exception {
        // Writes a real 8x8 PNG into the cache directory so the icon path points at a decodable
        // file.
        File icon = new File(activity.getCacheDir(), "gift.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView image = show("主播", icon.getAbsolutePath()).getChildAt(0).findViewById(R.id.gift_image);
        // Glide decodes off the main thread and posts the result back, so the test polls up to 100
        // times at 50 ms intervals, about five seconds, idling the main looper each time.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }
}
