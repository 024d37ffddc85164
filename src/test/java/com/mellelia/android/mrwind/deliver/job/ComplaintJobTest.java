/*
 * Tests filing a complaint. The form has one row per kind of target, and each row opens
 * ComplaintObjectActivity to pick a target. choose finds the target in the list by name, selects
 * it and hands the result back to the form. That fills the row, clears the other rows and shows
 * that kind's preset reason. Submitting posts the complaint, and the server's records are then
 * checked.
 */
package com.mellelia.android.mrwind.deliver.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.activity.ComplaintActivity;
import com.mellelia.android.mrwind.deliver.activity.ComplaintObjectActivity;
import com.mellelia.android.mrwind.deliver.model.ComplaintObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 51: filing a complaint (ComplaintActivity, ComplaintObjectActivity). */
public class ComplaintJobTest extends PhotoJobTestBase {
    private static final String TEL = "13800000001";

    /** Opens the target list of the row, taps the target of this name and confirms it. */
    private static ComplaintObjectActivity choose(ComplaintActivity form, int row, final String name) {
        click(form, row);
        Intent request = request(form, ComplaintObjectActivity.class.getName());
        ComplaintObjectActivity picker = launch(ComplaintObjectActivity.class, request);
        final ListView list = ((PullToRefreshListView) picker.findViewById(R.id.listview)).getRefreshableView();
        // A one-element array lets the lambda store the found position; -1 means not found yet. If
        // several items share the name, the last one wins.
        final int[] at = {-1};
        // The list fills asynchronously, so it is polled until an item with this name appears.
        // Items that are not ComplaintObject are skipped.
        waitFor("target " + name, () -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof ComplaintObject && name.equals(((ComplaintObject) item).getName())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // The picker's submit stays disabled until a target is picked.
        assertFalse(picker.findViewById(R.id.submit).isEnabled());
        // The item is clicked with no view, and its position is passed as both position and id.
        list.performItemClick(null, at[0], at[0]);
        assertTrue(picker.findViewById(R.id.submit).isEnabled());
        click(picker, R.id.submit);
        // The picker's result is returned to the form, which fills in the chosen row.
        handBack(form, request, picker);
        return picker;
    }

    @Test
    public void aShopChosenFromTheListWithAPresetReasonIsComplainedAbout() {
        signIn(TEL);
        ComplaintActivity form = launch(ComplaintActivity.class);
        assertFalse(form.findViewById(R.id.submit).isEnabled());

        ComplaintObjectActivity picker = choose(form, R.id.protest_windthunder, "鲜花小铺");
        assertEquals("投诉商家", text(picker, R.id.title));
        assertEquals("鲜花小铺", text(form, R.id.value_windthunder));
        assertEquals(View.VISIBLE, form.findViewById(R.id.object_container).getVisibility());
        // Picking a shop shows that kind's preset reason, but does not select it yet.
        assertEquals("商家态度恶劣", text(form, R.id.behavior));

        // Tapping the preset selects it, and that alone enables submit.
        click(form, R.id.behavior);
        assertTrue(form.findViewById(R.id.submit).isEnabled());
        click(form, R.id.submit);
        // The dialog may not exist yet, so both its presence and its text are polled.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "投诉成功") != null);

        JsonArray filed = JsonParser.parseString(server.records("complaints")).getAsJsonArray();
        assertEquals(1, filed.size());
        JsonObject complaint = filed.get(0).getAsJsonObject();
        assertEquals("1001", complaint.get("from").getAsString());
        // The record names the chosen shop s2002, with the row's kind as to_type.
        assertEquals("s2002", complaint.get("to").getAsString());
        assertEquals("windthunder", complaint.get("to_type").getAsString());
        assertEquals("商家态度恶劣", complaint.get("content").getAsString());

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submit).performClick();
        // Confirming the success dialog closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void aReasonIsRequiredAndChoosingAnotherTargetClearsIt() {
        signIn(TEL);
        ComplaintActivity form = launch(ComplaintActivity.class);
        choose(form, R.id.protest_mrwind, "李明");
        assertEquals("李明", text(form, R.id.value_mrwind));
        assertEquals("未佩戴装备", text(form, R.id.object));

        // Blank text enables submit, and the server refuses it with the form's message.
        type(form, R.id.reason, "   ");
        assertTrue(form.findViewById(R.id.submit).isEnabled());
        click(form, R.id.submit);
        waitForToast("请选择或输入投诉原因");
        // The refused blank reason left no record on the server.
        assertEquals("[]", server.records("complaints"));

        // A preset clears the typed text; another target clears the preset and disables submit.
        click(form, R.id.object);
        assertEquals("", text(form, R.id.reason));
        // Picking under a second row empties the first row's value.
        choose(form, R.id.protest_manager, "张经理");
        assertEquals("张经理", text(form, R.id.value_manager));
        assertEquals("", text(form, R.id.value_mrwind));
        assertEquals("调度不合理", text(form, R.id.object));
        assertFalse(form.findViewById(R.id.submit).isEnabled());

        type(form, R.id.reason, "电话一直打不通");
        click(form, R.id.submit);
        // The first submit was refused, so the only record is this one, read at index 0.
        waitFor("the complaint filed", () -> server.records("complaints").contains("电话一直打不通"));
        JsonObject complaint = JsonParser.parseString(server.records("complaints")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("mgr1", complaint.get("to").getAsString());
        assertEquals("manager", complaint.get("to_type").getAsString());
    }
}
