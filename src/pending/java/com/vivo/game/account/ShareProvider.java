/*
 * Menu action provider that shows share targets from a ShareChooserModel and launches the one
 * picked. Every method fetches the model through ShareChooserModel.get with the current
 * historyFileName, so changing the name switches models for later calls. setShareIntent feeds the
 * model, onCreateActionView builds the toolbar chooser, onPrepareSubMenu fills the overflow menu,
 * and ItemClickListener launches the chosen intent. When a share listener is set,
 * ShareHistoryListener is attached to the model and reports each choice to it.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.widget.ActivityChooserView;

public class ShareProvider extends BaseActionProvider {

    /**
     * Default file name for the share history, and the key passed to ShareChooserModel.get.
     */
    public static final String DEFAULT_HISTORY_FILE = "share_history.xml";

    /**
     * Default number of targets shown before the "see all" submenu.
     */
    public static final int DEFAULT_HISTORY_SIZE = 4;

    public final Context context;

    /**
     * Listener told about choices; setting it also attaches historyListener to the model.
     */
    public OnShareListener shareListener;

    /**
     * Made lazily by updateHistory and then reused for later models.
     */
    public ShareChooserModel.OnChooseActivityListener historyListener;

    public String historyFileName = DEFAULT_HISTORY_FILE;

    /**
     * Caps how many targets the top-level submenu shows directly.
     */
    public int maxShownItems = DEFAULT_HISTORY_SIZE;

    /**
     * On menu item click listener.
     */
    public final ItemClickListener itemClickListener = new ItemClickListener();

    /**
     * Creates a new instance.
     * @param context Context for accessing resources.
     */
    public ShareProvider(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 设置最新链接文件名。
     * @param historyFileName 文件名。
     */
    public void setHistoryFileName(String historyFileName) {
        this.historyFileName = historyFileName;
        // Re-attaches the history listener to the model for the new file name, if a share listener
        // is set.
        updateHistory();
    }

    /**
     * 设置需要被分享的内容。
     */
    public void setShareIntent(Intent shareIntent) {
        // Only send and send-multiple intents get the task flags; a null intent is still passed to
        // the model.
        if (shareIntent != null) {
            final String action = shareIntent.getAction();
            if (Intent.ACTION_SEND.equals(action)
                    || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
               this.addShareFlags(shareIntent);

            }
        }

        ShareChooserModel dataModel = ShareChooserModel.get(context, historyFileName);
        dataModel.setIntent(shareIntent);
    }

    public void addShareFlags(Intent shareIntent) {
        // On API 21 and later each share opens as a new document in its own task; older versions
        // clear the target when the task is reset.
        if (Build.VERSION.SDK_INT >= 21) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }
    }

    @Override
    public View onCreateActionView() {
        // Create the view and set its data model.
        ActivityChooserView activityChooserView = new ActivityChooserView(
                context);
        // The model is not attached in edit mode, so layout previews can build the view.
        if (!activityChooserView.isInEditMode()) {
            activityChooserView.setActivityChooserModel(ShareChooserModel
                    .get(context, historyFileName));
        }

        // Lookup and set the expand action icon.
        TypedValue outTypedValue = new TypedValue();
        // The expand icon comes from the theme's share drawable attribute, so it follows the
        // current theme.
        context.getTheme().resolveAttribute(ResourceIds2.attr.actionModeShareDrawable,
                outTypedValue, true);
        Drawable drawable = DrawableResolver.getDrawable(context, outTypedValue.resourceId);
        activityChooserView.setExpandActivityOverflowButtonDrawable(drawable);
        // Links the chooser view back to this provider.
        activityChooserView.setProvider(this);

        // Set content description.
        activityChooserView
                .setDefaultActionButtonContentDescription(ResourceIds2.string.abc_shareactionprovider_share_with_application);
        activityChooserView
                .setExpandActivityOverflowButtonContentDescription(ResourceIds2.string.abc_shareactionprovider_share_with);
        return activityChooserView;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Clear since the order of items may change.
        subMenu.clear();

        ShareChooserModel dataModel = ShareChooserModel.get(context, historyFileName);
        PackageManager packageManager = context.getPackageManager();

        // Example: with 6 targets and maxShownItems 4, items 0-3 go in the submenu, then a "see
        // all" entry with id 4 holds all 6.
        int expandedActivityCount = dataModel.getActivityCount();

        int collapsedActivityCount = Math.min(expandedActivityCount, maxShownItems);

        // Populate the sub-menu with a sub set of the activities.
        for (int i = 0; i < collapsedActivityCount; i++) {
            ResolveInfo activity = dataModel.getActivity(i);
            // Each item's id equals its index in the model, which ItemClickListener passes to
            // chooseActivity.
            subMenu.add(0, i, i, activity.loadLabel(packageManager))
                    .setIcon(activity.loadIcon(packageManager))
                    .setOnMenuItemClickListener(itemClickListener);

        }

        // Show the expand menu if some items are not shown.
        if (collapsedActivityCount < expandedActivityCount) {
            // Populate the expanded sub-menu with all of the activities.
            SubMenu expandedSubMenu = subMenu.addSubMenu(0,
                    collapsedActivityCount, collapsedActivityCount,
                    context.getString(ResourceIds2.string.abc_activity_chooser_view_see_all));
            // The expanded list repeats the first items too, using the same ids, so clicks resolve
            // to the same model indexes.
            for (int i = 0; i < expandedActivityCount; i++) {
                ResolveInfo activity = dataModel.getActivity(i);
                expandedSubMenu.add(0, i, i, activity.loadLabel(packageManager))
                        .setIcon(activity.loadIcon(packageManager))
                        .setOnMenuItemClickListener(itemClickListener);
            }
        }
    }

    @Override
    public boolean hasSubMenu() {
        // Always true, so the menu shows a submenu filled by onPrepareSubMenu.
        return true;
    }

    /**
     * 设置分享链接监听。
     */
    public void setShareListener(OnShareListener listener) {
        this.shareListener = listener;
        updateHistory();
    }

    private void updateHistory(){
        // Nothing is attached until a share listener exists, so setHistoryFileName alone does not
        // register a history listener.
        if(shareListener == null){
            return;
        }
        if(historyListener == null){
            historyListener = new ShareHistoryListener();
        }
        // The listener is set on the model for the current file name only.
        ShareChooserModel dataModel = ShareChooserModel.get(context, historyFileName);
        dataModel.setOnChooseActivityListener(historyListener);
    }

    /**
     * 菜单分享点击监听。
     */
    public class ItemClickListener implements
            MenuItem.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            ShareChooserModel dataModel = ShareChooserModel.get(context, historyFileName);

            // The item id is taken as the model index; a null intent means nothing is launched,
            // but the click is still consumed.
            Intent launchIntent = dataModel
                    .chooseActivity(item.getItemId());
            if (launchIntent != null) {
                String action = launchIntent.getAction();
                if (Intent.ACTION_SEND.equals(action)
                        || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    // Adds the same task flags as setShareIntent to the intent the model returned.
                    addShareFlags(launchIntent);
                }
                context.startActivity(launchIntent);
            }
            return true;
        }
    }

    /**
     * 选择分享列表监听。
     */
    public class ShareHistoryListener implements ShareChooserModel.OnChooseActivityListener {
        @Override
        public boolean onChooseActivity(ShareChooserModel dataModel, Intent intent) {
            // Does nothing when no share listener is set.
            if(shareListener != null){
                shareListener.onShareTargetSelected(ShareProvider.this, intent);
            }
            // Returns false no matter what the listener returns.
            return false;
        }
    }

    /**
     * An interface for listening share events
     */
    public static interface OnShareListener {

        /**
         * 选中分享选项时调用。
         * @param intent 表示分享到某个应用。
         */
        public boolean onShareTargetSelected(ShareProvider source,
                Intent intent);
    }
}
