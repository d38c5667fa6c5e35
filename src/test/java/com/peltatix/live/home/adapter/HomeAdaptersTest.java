/*
 * Robolectric tests for the three home list adapters, run with native graphics so that bitmaps
 * hold real pixels. show lays a RecyclerView out at screen width and 2000 px height so that cells
 * exist without a frame, and waitUntil lets Glide's background loads finish. The tests check cell
 * sizes, bound text, image loading, distance formatting, badges, rebinding of recycled holders and
 * click positions.
 */
package com.peltatix.live.home.adapter;

import static com.peltatix.live.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.peltatix.live.R;
import com.peltatix.live.home.model.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeAdaptersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and click list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    private final List<Integer> clicks = new ArrayList<>();
    private RecyclerView list;

    /**
     * The preview path points to a missing file, and location, status and title are the same for
     * every item.
     */
    private static VideoItem item(String name, String avatar, String distance, String price, String password) {
        VideoItem item = new VideoItem();
        item.setUser_nicename(name);
        item.setAvatar(avatar);
        item.setSmeta("/missing/preview.png");
        item.setChannel_location("杭州");
        item.setChannel_status("12人在看");
        item.setChannel_title("今晚一起看球");
        item.setDistance(distance);
        item.setPrice(price);
        item.setNeed_password(password);
        return item;
    }

    private View show(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
        list = new RecyclerView(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out by hand creates the child views at once. getChildAt(1) is the
        // second item's cell.
        list.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, screenWidth, 2000);
        return list.getChildAt(1);
    }

    /** Binds one holder to each position in turn, as a recycled holder is bound. */
    private static <H extends RecyclerView.ViewHolder> View bindInTurn(RecyclerView.Adapter<H> adapter,
            ViewGroup parent, int... positions) {
        // Binding one holder to several positions exposes any text or visibility left over from an
        // earlier item.
        H holder = adapter.createViewHolder(parent, 0);
        for (int position : positions) {
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    private String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void advanceListShowsWidePreviewsCircleAvatarsAndReportsClicks() throws Exception {
        // A 40x40 solid red PNG, so the circle crop shows red at the centre and nothing at the
        // corners.
        File avatar = tmp.newFile("avatar.png");
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdvanceRecyclerListAdapter adapter = new AdvanceRecyclerListAdapter(activity, new ArrayList<>(Arrays.asList(
                item("a", avatar.getPath(), "", "0", "0"), item("b", avatar.getPath(), "", "0", "0"))));
        adapter.setOnRecyclerViewItemClickListener((view, position) -> clicks.add(position));
        View cell = show(adapter, new LinearLayoutManager(activity));

        ViewGroup.LayoutParams preview = cell.findViewById(R.id.item_image_video_preview).getLayoutParams();
        assertEquals(screenWidth, preview.width);
        // The preview keeps a 750:650 shape. On a 1080 px screen its height is 1080 * 650 / 750 =
        // 936.
        assertEquals(screenWidth * 650 / 750, preview.height);
        assertEquals("b", text(cell, R.id.text_live_user_nicename));
        assertEquals("12人在看", text(cell, R.id.text_live_online_num));
        assertEquals("今晚一起看球", text(cell, R.id.text_live_title));
        assertEquals("杭州", text(cell, R.id.text_live_user_location));

        ImageView previewImage = cell.findViewById(R.id.item_image_video_preview);
        ImageView avatarImage = cell.findViewById(R.id.image_live_user_avatar);
        // Images load asynchronously, and the avatar counts as loaded only once it holds a
        // GlideDrawable.
        waitUntil(() -> previewImage.getDrawable() != null && avatarImage.getDrawable() instanceof GlideDrawable);
        // The preview file is missing, so this pixel comes from the drawable shown in its place.
        assertEquals(0xFF3F51B5, ((BitmapDrawable) previewImage.getDrawable()).getBitmap().getPixel(1, 1));
        Bitmap circle = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        avatarImage.getDrawable().setBounds(0, 0, 40, 40);
        avatarImage.getDrawable().draw(new Canvas(circle));
        // The corner pixel is transparent and the centre is red, showing that the avatar went
        // through the circle transform.
        assertEquals(Color.TRANSPARENT, circle.getPixel(1, 1));
        assertEquals(Color.RED, circle.getPixel(20, 20));

        // A click on the second cell's container reports position 1.
        cell.findViewById(R.id.item_linear_video_container).performClick();
        assertEquals(Arrays.asList(1), clicks);
    }

    @Test
    public void distanceAndSuggestListsShowSquareCellsDistancesAndBadges() throws Exception {
        // Kind 0 tests the distance adapter and kind 1 the suggest adapter, with the same data and
        // the same checks.
        for (int kind = 0; kind < 2; kind++) {
            ArrayList<VideoItem> items = new ArrayList<>(Arrays.asList(
                    item("a", "", "800", "0", "0"), item("b", "", "1500", "5", "1")));
            RecyclerView.Adapter<?> adapter;
            if (kind == 0) {
                adapter = new DistanceRecyclerListAdapter(activity, items);
                ((DistanceRecyclerListAdapter) adapter).setOnRecyclerViewItemClickListener((view, position) -> clicks.add(position));
            } else {
                adapter = new SuggestRecyclerListAdapter(activity, items);
                ((SuggestRecyclerListAdapter) adapter).setOnRecyclerViewItemClickListener((view, position) -> clicks.add(position));
            }
            View cell = show(adapter, new GridLayoutManager(activity, 2));
            View first = list.getChildAt(0);

            // Two columns share the width less 6 px, and the cells are square. On a 1080 px screen
            // each side is 537 px.
            assertEquals((screenWidth - 6) / 2, cell.getLayoutParams().width);
            assertEquals((screenWidth - 6) / 2, cell.getLayoutParams().height);
            // 800 shows in meters, while 1500 shows in kilometres with one decimal.
            assertEquals("800m", text(first, R.id.text_home_latest_name));
            assertEquals("1.5km", text(cell, R.id.text_home_latest_name));
            // This view shows the nickname despite its id.
            assertEquals("b", text(cell, R.id.text_home_latest_location));
            // When price and password are "0", the badges hide with INVISIBLE and so keep their
            // space.
            assertEquals(View.INVISIBLE, first.findViewById(R.id.text_live_money).getVisibility());
            assertEquals(View.INVISIBLE, first.findViewById(R.id.text_live_pass).getVisibility());
            assertEquals(View.VISIBLE, cell.findViewById(R.id.text_live_money).getVisibility());
            assertEquals(View.VISIBLE, cell.findViewById(R.id.text_live_pass).getVisibility());

            ImageView avatar = cell.findViewById(R.id.image_home_latest);
            // Waiting here lets the avatar load finish before the cell is rebound.
            waitUntil(() -> avatar.getDrawable() != null);

            items.set(1, item("c", "", "1000", "0", "0"));
            // Notifying the change and laying out again rebinds the second cell in place with item
            // c.
            adapter.notifyItemChanged(1);
            list.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, screenWidth, 2000);
            cell = list.getChildAt(1);
            // Exactly 1000 still shows in meters, and the badges hide again after having shown for
            // item b.
            assertEquals("1000m", text(cell, R.id.text_home_latest_name));
            assertEquals(View.INVISIBLE, cell.findViewById(R.id.text_live_money).getVisibility());
            assertEquals(View.INVISIBLE, cell.findViewById(R.id.text_live_pass).getVisibility());
            items.set(1, item("d", "", "", "0", "0"));
            // Position 1 is bound right after position 0 has set "800m" on the same holder, so an
            // empty distance must clear that text.
            assertEquals("", text(bindInTurn(adapter, list, 0, 1), R.id.text_home_latest_name));

            cell.performClick();
        }
        // Each adapter reports position 1 once, so the list collects 1 twice.
        assertEquals(Arrays.asList(1, 1), clicks);
    }
}
