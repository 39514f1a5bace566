/*
 * Supplies the pages of a tabbed dialog content area, one page per entry in the shared
 * contentViewpagerManager.beans list, which also gives each tab its icon font, icon URI and title.
 * When a page is created, contentManagerInit picks a content manager class from the entry's
 * content type and hands a new instance to contentViewpagerManager. instantiateItem then keeps one
 * manager per position in managerHashMap and adds that manager's content view to the container.
 * The adapter holds no state of its own: page count and tab data are read from beans on every
 * call, and the page view itself is the pager's item key.
 */
package com.tuya.smart.uispecs.component.dialog;

import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tuya.smart.uispecs.component.dialog.bean.AbsContentTypeViewBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeChooseImageBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeCountDownBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeListItem;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeNumberPickerBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypePaletteBean;
import com.tuya.smart.uispecs.component.tab.ImageTabPagerAdapter;

public class ContentViewPagerAdapter extends ImageTabPagerAdapter {
    /**
     * Holds the state the adapter depends on: beans, managerHashMap, the context reference, the
     * formatter and the listener are all read from it.
     */
    protected ContentViewpagerManager contentViewpagerManager;

    public ContentViewPagerAdapter(ContentViewpagerManager contentViewpagerManager){
        this.contentViewpagerManager = contentViewpagerManager;
    }

    /**
     * Builds the content manager for one page and passes it to
     * contentViewpagerManager.contentManagerInit. The case is chosen from
     * beans.get(position).getContentType(), not from the argument. The bean passed in must
     * therefore be of the class that type expects, or the cast throws ClassCastException.
     */
    protected void contentManagerInit(AbsContentTypeViewBean contentTypeViewBean, int position){
        switch (contentViewpagerManager.beans.get(position).getContentType()){
            // Only the formatter number picker receives contentViewpagerManager.getFormatter().
            // The plain number picker below is built the same way, but without a formatter.
            case TYPE_FOMMATER_NUMBERPICKER:
                ContentTypeNumberPickerBean format_tnpb = (ContentTypeNumberPickerBean) contentTypeViewBean;
                contentViewpagerManager.contentManagerInit(new ContentNumberPickerManager(contentViewpagerManager.activityWeakReference.get(),
                        format_tnpb, ContentTypeEnum.TYPE_FOMMATER_NUMBERPICKER,
                        contentViewpagerManager.getFormatter(), contentViewpagerManager.getListener()));
                break;
            case TYPE_NUMBERPICKER:
                ContentTypeNumberPickerBean tnpb = (ContentTypeNumberPickerBean) contentTypeViewBean;
                contentViewpagerManager.contentManagerInit(new ContentNumberPickerManager(contentViewpagerManager.activityWeakReference.get(),
                        tnpb, ContentTypeEnum.TYPE_NUMBERPICKER, contentViewpagerManager.getListener()));
                break;
            // Both count-down types reuse the number picker manager with a count-down bean; only
            // the content type passed along differs.
            case TYPE_COUNT_DOWN:
                ContentTypeCountDownBean countDowntnpb = (ContentTypeCountDownBean) contentTypeViewBean;
                contentViewpagerManager.contentManagerInit(new ContentNumberPickerManager(contentViewpagerManager.activityWeakReference.get(),
                        countDowntnpb, ContentTypeEnum.TYPE_COUNT_DOWN, contentViewpagerManager.getListener()));
                break;
            case TYPE_COUNT_DOWN_HM:
                ContentTypeCountDownBean countDownHmtnpb = (ContentTypeCountDownBean) contentTypeViewBean;
                contentViewpagerManager.contentManagerInit(new ContentNumberPickerManager(contentViewpagerManager.activityWeakReference.get(),
                        countDownHmtnpb, ContentTypeEnum.TYPE_COUNT_DOWN_HM, contentViewpagerManager.getListener()));
                break;
            // The palette, icon and picture managers are built without the dialog listener.
            case TYPE_PALETTE:
                ContentTypePaletteBean paletteBean = (ContentTypePaletteBean) contentTypeViewBean;
                contentViewpagerManager.contentManagerInit(new ContentPaletteManager(contentViewpagerManager.activityWeakReference.get(), paletteBean));
                break;
            case TYPE_CHOOSE_ICON:
                ContentTypeChooseImageBean chooseImageBean = (ContentTypeChooseImageBean) contentTypeViewBean;
                contentViewpagerManager.contentManagerInit(new ContentChooseIconManager(contentViewpagerManager.activityWeakReference.get(), chooseImageBean));
                break;
            case TYPE_CHOOSE_PIC:
                ContentTypeChooseImageBean picChooseImageBean = (ContentTypeChooseImageBean) contentTypeViewBean;
                contentViewpagerManager.contentManagerInit(new ContentChooseImageManager(contentViewpagerManager.activityWeakReference.get(), picChooseImageBean));
                break;
            case TYPE_LIST_ITEM:
                ContentTypeListItem item = (ContentTypeListItem) contentTypeViewBean;
                contentViewpagerManager.contentManagerInit(new ContentListItemManager(contentViewpagerManager.activityWeakReference.get(), item, contentViewpagerManager.getListener()));
                break;
            // Any content type not listed above falls through to here. Its bean must be a
            // ContentTypeLightBean, and the type itself is passed to the light manager.
            default:
                ContentTypeLightBean lightBean = (ContentTypeLightBean) contentTypeViewBean;
                contentViewpagerManager.contentManagerInit(new ContentSbLightManager(contentViewpagerManager.activityWeakReference.get(), contentViewpagerManager.beans.get(position).getContentType(), lightBean, contentViewpagerManager.getListener()));
                break;
        }
    }

    @Override
    public int getCount() {
        return contentViewpagerManager.beans.size();
    }

    @Override
    public Spanned getPageImage(int position) {
        return contentViewpagerManager.beans.get(position).getIconFont();
    }

    @Override
    public Uri getPageImageUri(int position) {
        return contentViewpagerManager.beans.get(position).getIconUri();
    }

    /**
     * instantiateItem returns the page view itself as its key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        return contentViewpagerManager.beans.get(position).getTitle();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // A new manager is built on every call, even when this position already has one cached.
        contentManagerInit(contentViewpagerManager.beans.get(position).getContentTypeViewBean(), position);

        // Only the first manager stored for a position is kept. On later calls the newly built
        // manager still reaches contentViewpagerManager, but the cached one supplies the view.
        if (!contentViewpagerManager.managerHashMap.containsKey(position)) {
            contentViewpagerManager.managerHashMap.put(position, contentViewpagerManager.getManager());
        }
        // A null dialog is passed, so the cached manager's mDialog becomes null for pager pages.
        View view = contentViewpagerManager.managerHashMap.get(position).getContentView(null);
        container.addView(view);
        return view;
    }
}
