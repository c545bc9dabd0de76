/*
 * Robolectric tests of the lineup grid and the model detail screen, compared with the test
 * server's model list and model detail. The grid holds two header slots followed by the models,
 * two to a row. Clicking the header starts nothing, and clicking a model opens the detail screen
 * with its number and name. The detail test checks the title, image, description and catalog
 * button, then the trim blocks: one per trim group, each laying its trims out three to a row.
 * openDetail starts the detail screen the way the grid does and returns once trims appear.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnovan.kolonmini.activities.LineupActivity;
import com.dalnovan.kolonmini.activities.LineupDetailActivity;
import com.lannorio.common.views.HeaderGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The lineup grid and a model's detail. */
public class LineupTest extends AppTestBase {

    @Test
    public void gridShowsAHeaderRowAndModelsThatOpenTheirDetail() {
        LineupActivity activity = Robolectric.buildActivity(LineupActivity.class).setup().get();
        HeaderGridView grid = activity.findViewById(R.id.lineup_grid);
        List<?> models = (List<?>) server.call("model", "getModelList", Collections.<String, Object>emptyMap()).data.get("model_list");
        // getCount covers the models plus two header slots. getChildCount counts only laid-out
        // views, so both conditions are needed before the children can be inspected.
        waitFor("the models", () -> grid.getCount() == 2 + models.size() && grid.getChildCount() > 2);

        View header = grid.getChildAt(0);
        // The header spans the grid's full inner width, so it fills a whole row rather than one
        // column.
        assertEquals("header row width", grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), header.getWidth());
        View first = grid.getChildAt(2);
        // Children 2 and 3 share a top edge, so the grid puts two models in each row.
        assertEquals(first.getTop(), grid.getChildAt(3).getTop());
        // Adapter positions are shifted by the two header slots: position 2 holds models.get(0).
        assertEquals(models.get(0), grid.getItemAtPosition(2));
        // The grid label breaks the line after "MINI". The extra checked below carries the name
        // without the break.
        assertEquals("MINI\n Kestro One", text(first.findViewById(R.id.model_item_name)));

        // Clicking the header at position 0 with id -1 must start nothing.
        grid.performItemClick(header, 0, -1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        grid.performItemClick(first, 2, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("model_no"));
        assertEquals("MINI Kestro One", detail.getStringExtra("model_name"));
    }

    @Test
    public void detailShowsModelCatalogDescriptionAndTrimBlocksThreeARow() {
        Map<?, ?> model = server.call("model", "getModelDetail", Collections.singletonMap("model_no", "1")).data;
        LineupDetailActivity detail = openDetail("1", "MINI Kestro One");
        Map<?, ?> about = (Map<?, ?>) model.get("model");

        assertEquals("MINI Kestro One", text(detail.findViewById(R.id.actionbar_title)));
        // The image check is shared with PromotionEventTest and is given the model's image_url.
        PromotionEventTest.assertShowsImage(detail.findViewById(R.id.model_detail_image), about.get("image_url"));
        assertEquals(about.get("btm_description"), text(detail.findViewById(R.id.lineup_detail_btm_description)));
        View catalog = detail.findViewById(R.id.lineup_detail_down_btn);
        assertEquals(View.VISIBLE, catalog.getVisibility());
        catalog.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse((String) about.get("catalog_url")), open.getData());

        // trims 11 (two), 12 (four), 13 (one): one block each, its trims three a row
        ViewGroup blocks = detail.findViewById(R.id.lineup_detail_trim_container);
        // One block per trim group gives 3 children here.
        assertEquals(3, blocks.getChildCount());
        List<?> trims = (List<?>) model.get("detail_trim_list");
        // Index 2 is the first trim of the four-trim group, since the two-trim group holds indices
        // 0 and 1; block 1 shows that group.
        Map<?, ?> sport = (Map<?, ?>) trims.get(2);
        View block = blocks.getChildAt(1);
        assertEquals(sport.get("trim_name"), text(block.findViewById(R.id.lineup_trim_name)));
        // The inner GridLayout has the same id as the outer container, so it is looked up inside
        // the block to find the block's own grid.
        GridLayout row = block.findViewById(R.id.lineup_detail_trim_container);
        assertEquals(4, row.getChildCount());
        assertEquals(sport.get("detail_trim_name"), text(row.getChildAt(0).findViewById(R.id.lineup_detail_trim_name)));
        assertEquals(sport.get("price"), text(row.getChildAt(0).findViewById(R.id.lineup_detail_trim_price)));
        // Positions are read only once the fourth trim has been laid out below the first row.
        waitFor("the trims laid out", () -> row.getChildAt(3).getTop() > 0);
        // Children 0 and 2 share a row, and child 3 starts the next row in the first column: three
        // per row, so four trims take rows of 3 and 1.
        assertEquals(row.getChildAt(0).getTop(), row.getChildAt(2).getTop());
        assertEquals(row.getChildAt(0).getLeft(), row.getChildAt(3).getLeft());
        assertEquals(2, ((GridLayout) blocks.getChildAt(0).findViewById(R.id.lineup_detail_trim_container)).getChildCount());
        assertEquals(1, ((GridLayout) blocks.getChildAt(2).findViewById(R.id.lineup_detail_trim_container)).getChildCount());

        // model 3 has no catalog
        assertEquals(View.GONE, openDetail("3", "MINI Kestro E").findViewById(R.id.lineup_detail_down_btn).getVisibility());
    }

    /** Opens the detail screen with the extras the grid puts, and waits for its trims. */
    private static LineupDetailActivity openDetail(String modelNo, String modelName) {
        // These are the same two extras the grid click puts, so the screen opens as it would from
        // the grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineupDetailActivity.class)
                .putExtra("model_no", modelNo).putExtra("model_name", modelName);
        LineupDetailActivity detail = Robolectric.buildActivity(LineupDetailActivity.class, intent).setup().get();
        ViewGroup blocks = detail.findViewById(R.id.lineup_detail_trim_container);
        // At least one trim block means the detail has loaded.
        waitFor("the trims", () -> blocks.getChildCount() > 0);
        return detail;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
