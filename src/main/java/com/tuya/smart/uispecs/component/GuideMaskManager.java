/*
 * Process-wide singleton that collects guide mask layouts into one MaskFragment and shows them
 * together. Callers add masks while that fragment is not yet showing, then call show. Each mask's
 * layout id is tracked in a set, so duplicate ids and id 0 are skipped. When the fragment reports
 * a mask dismissed, its id leaves the set; once the set is empty, the manager resets so the next
 * addMask builds a new fragment. dismiss tears the fragment down at once and clears either all ids
 * or only the given one.
 */
package com.tuya.smart.uispecs.component;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.uispecs.component.mask.bean.MaskBean;
import com.tuya.smart.uispecs.component.mask.fragment.MaskFragment;
import com.tuya.smart.uispecs.component.mask.listener.DismissListener;
import com.tuya.smart.uispecs.component.mask.listener.MaskDismissCallback;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public final class GuideMaskManager {


    private static final GuideMaskManager instance = new GuideMaskManager();

    /**
     * The weak reference is backed by a strong one until the masks are shown or dismissed; a
     * showing fragment is held by its window. Once it is cleared, the next addMask builds a new
     * fragment.
     */
    private WeakReference<MaskFragment> maskFragment = null;
    private MaskFragment heldFragment = null;
    private HashSet<Integer> layoutIds = new HashSet<>();
    /**
     * True from show until the last mask is dismissed; it keeps a second show call from running on
     * the same fragment.
     */
    private boolean display = false;

    private void checkFragment(FragmentActivity context) {
        // A new fragment is built on first use or after the previous one was cleared. Otherwise
        // the existing one keeps collecting masks, even if a different activity is passed in now.
        if (null == maskFragment || null == maskFragment.get()) {
            heldFragment = new MaskFragment(context);
            maskFragment = new WeakReference<>(heldFragment);
            maskFragment.get().setOwnerActivity(context);
            maskFragment.get().addMaskDismissCallback(new MaskDismissCallback() {
                @Override
                public void onMaskDismiss(int resId) {
                    // Runs once per mask as it is dismissed. For example, with ids {A, B},
                    // dismissing A leaves {B} and keeps the state; dismissing B empties the set
                    // and resets display and both fragment references.
                    layoutIds.remove(resId);
                    if (0 == layoutIds.size()) {
                        display = false;
                        maskFragment.clear();
                        heldFragment = null;
                    }
                }
            });
        }
    }

    public static GuideMaskManager getInstance() {
        return instance;

    }

    /**
     * 添加蒙版
     * 注意：调用此方法后必须要显式调用show()方法才能展示出来
     */
    public GuideMaskManager addMask(FragmentActivity context, MaskBean maskBean, DismissListener dismissListener) {
        checkFragment(context);

        MaskFragment fragment = maskFragment.get();
        // Masks are accepted only before the fragment is showing. After show, this method still
        // returns the manager but adds nothing.
        if (null != fragment && !fragment.isShowing() && null != maskBean && !layoutIds.contains(maskBean.getLayoutId())) {
            if (0 != maskBean.getLayoutId()) {
                layoutIds.add(maskBean.getLayoutId());
                fragment.addMask(maskBean, dismissListener);
            }
        }
        return this;
    }

    public void dismiss() {
        dismiss(null);
    }

    /**
     * 显示蒙版
     * 注意：调用此方法后，调用addMask方法添加蒙版将不会被展示出来
     */
    public void show() {
        if (display) {
            return;
        }
        display = true;
        // Precondition: addMask has run since the last reset. Otherwise maskFragment is null or
        // already cleared, and this line throws.
        maskFragment.get().show();
        heldFragment = null;
    }

    /**
     * 隐藏蒙版
     * 注意：调用此方法后维护的蒙版视图资源（布局文件，点击事件等信息）会被释放
     */
    public void dismiss(MaskBean lastMask) {
        if (maskFragment == null || null == maskFragment.get()) {
            display = false;
            return;
        }
        try {
            if (maskFragment.get().isShowing()) {
                maskFragment.get().dismiss();
            }
            display = false;
            maskFragment.clear();
            heldFragment = null;
            // A null lastMask clears every id; a given mask removes only its own id. Either way,
            // the fragment itself has already been torn down above.
            if (lastMask == null) {
                layoutIds.clear();
            } else {
                if (layoutIds.contains(lastMask.getLayoutId())) {
                    layoutIds.remove(lastMask.getLayoutId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see #show()
     */
    @Deprecated
    public void show(FragmentActivity context) {
        if (display) {
            return;
        }
        display = true;
        // Same precondition as show(): addMask must have run since the last reset, or this
        // dereference throws.
        maskFragment.get().show();
        heldFragment = null;
    }


    public void dismiss(@LayoutRes int layoutId) {
        // Wraps the id in a throwaway MaskBean so the single-mask path is reused; only its layout
        // id is read there.
        MaskBean maskBean = new MaskBean(layoutId, "", true);
        dismiss(maskBean);
    }


}
