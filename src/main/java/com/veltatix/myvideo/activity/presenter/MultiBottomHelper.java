/*
 * Fills a shared MYMultiBottomView with tabbed editing panels for beauty, captions, effects,
 * props, stickers, transitions and volume/fade. Each show method builds an array of tab names and
 * a fragment list in the same order, then hands both to mBottomView. getTabList turns the category
 * tree into tabs with RequestParam values. The effect and prop panels always use it, and the
 * sticker and transition panels use it when ConfigUtil.isNewAssets() is true; in each case nothing
 * is shown when it returns no tabs. Fragment callbacks report through the given listeners and may
 * hide mBottomView or have the engine recheck beauty shape.
 */
package com.veltatix.myvideo.activity.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranetro.cutsame.bean.TemplateCategory;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.StringUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.business.assets.view.MYMultiBottomView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.bean.AssetsConstants;
import com.veltatix.engine.asset.bean.RequestParam;
import com.veltatix.engine.asset.bean.TabParam;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.fragment.AudioFadeFragment;
import com.veltatix.myvideo.fragment.BeautyFragment;
import com.veltatix.myvideo.fragment.BeautyShapeFragment;
import com.veltatix.myvideo.fragment.CaptionAnimationFragment;
import com.veltatix.myvideo.fragment.CaptionBubbleFlowerFragment;
import com.veltatix.myvideo.fragment.CaptionStyleFragment;
import com.veltatix.myvideo.fragment.EffectFragment;
import com.veltatix.myvideo.fragment.PropFragment;
import com.veltatix.myvideo.fragment.StickerAllFragment;
import com.veltatix.myvideo.fragment.StickerCustomFragment;
import com.veltatix.myvideo.fragment.TransitionFragment;
import com.veltatix.myvideo.fragment.VolumeFragment;
import com.veltatix.myvideo.interfaces.BottomEventListener;
import com.veltatix.myvideo.interfaces.OnAssetsClickedListener;
import com.veltatix.myvideo.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi bottom help class
 *
 */
public class MultiBottomHelper {
    /**
     * Sentinel category for getTabList meaning every subcategory of the type, rather than the
     * kinds of one subcategory.
     */
    private static final int ALL_CATEGORY = -9999;
    private final MYMultiBottomView mBottomView;

    public MultiBottomHelper(MYMultiBottomView mBottomView) {
        this.mBottomView = mBottomView;
    }

    /**
     * 获取标签列表
     *
     * @param type type
     * @param category category
     * @param categoryList categoryList
     * @return 标签列表
     */
    public List<TabParam> getTabList(int type, int category, @Nullable List<TemplateCategory> categoryList) {
        // Null or empty input gives an empty list, which callers treat as nothing to show.
        List<TabParam> result = new ArrayList<>();
        if (categoryList == null || categoryList.isEmpty()) {
            return result;
        }
        for (TemplateCategory item: categoryList) {
            // Only the first top-level entry whose id equals type is used. The break below ends
            // the scan after it, even when it yields no tabs.
            if (item.getId() == type) {
                List<TemplateCategory.Category> subCategory = item.categories;
                if (subCategory != null && !subCategory.isEmpty()) {
                    for (int subCategoryIndex = 0; subCategoryIndex < item.categories.size(); subCategoryIndex++) {
                        // With ALL_CATEGORY each subcategory becomes a tab whose RequestParam
                        // carries the subcategory id and -1 as kind. For stickers only subcategory
                        // ids of 2 or lower are kept, so ids 1, 2 and 3 give two tabs.
                        if (category == ALL_CATEGORY) {
                            TemplateCategory.Category category1 = item.categories.get(subCategoryIndex);
                            if (type == AssetsConstants.AssetsTypeData.STICKER.type) {
                                if (category1.getId() <= 2) {
                                    result.add(new TabParam(category1.getDisplayName(), new RequestParam(type, -1, category1.getId(), -1)));
                                }
                            } else {
                                result.add(new TabParam(category1.getDisplayName(), new RequestParam(type, -1, category1.getId(), -1)));
                            }
                        } else {
                            // Otherwise each kind of the matching subcategory becomes a tab
                            // carrying both the subcategory and kind ids, and the method returns
                            // at once. If no subcategory matches, the list stays empty.
                            if (item.categories.get(subCategoryIndex).getId() == category) {
                                for (int i = 0; i < item.categories.get(subCategoryIndex).kinds.size(); i++) {
                                    result.add(new TabParam(item.categories.get(subCategoryIndex).kinds.get(i).getDisplayName(), new RequestParam(type, -1, item.categories.get(subCategoryIndex).getId(), item.categories.get(subCategoryIndex).kinds.get(i).getId())));
                                }
                                return result;
                            } else {
                                continue;
                            }
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * Show beauty view
     *
     * @param videoClip videoClip
     * @param listener  listener
     */
    public void showBeautyView(MeicamVideoClip videoClip, BottomEventListener listener) {
        List<Fragment> fragmentList = new ArrayList<>();
        // Confirming on the beauty page hides the panel and always reports a confirmed dismissal.
        BeautyFragment beautyFragment = new BeautyFragment(new BeautyFragment.BeautyEventListener() {
            @Override
            public void onConfirm() {
                mBottomView.hide();
                if (null != listener) {
                    listener.onDismiss(true);
                }
            }
        });
        Bundle bundle = new Bundle();
        // Both pages are given the same bundle, so they edit the same video clip.
        bundle.putSerializable("videoClip", videoClip);
        beautyFragment.setArguments(bundle);
        fragmentList.add(beautyFragment);
        // The shape page passes its confirm flag through and then has the engine recheck beauty
        // shape after the panel is hidden.
        BeautyShapeFragment shapeFragment = new BeautyShapeFragment(new BottomEventListener() {
            @Override
            public void onDismiss(boolean confirm) {
                mBottomView.hide();
                if (null != listener) {
                    listener.onDismiss(confirm);
                }
                EditorEngine.getInstance().checkBeautyShape();
            }
        });
        shapeFragment.setArguments(bundle);
        fragmentList.add(shapeFragment);
        // Tab titles follow the order in which the fragments were added.
        String[] beautyTabList = new String[]{
                StringUtils.getString(R.string.fragment_menu_beauty),
                StringUtils.getString(R.string.fragment_menu_beauty_type)
        };
        mBottomView.showNoConfirm(beautyTabList, fragmentList, 0, 4);
    }

    /**
     * Show caption view
     *
     * @param clip     clip
     * @param defIndex defIndex
     * @param engineClipType engineClipType
     * @param time     time
     * @param listener listener
     */
    public void showCaptionView(ClipInfo<?> clip, int defIndex, String engineClipType,
                                long time, CaptionStyleFragment.CaptionStyleEventListener listener) {
        MeicamCaptionClip captionClip = null;
        if (clip instanceof MeicamCaptionClip) {
            captionClip = (MeicamCaptionClip) clip;
        }
        List<Fragment> fragmentList = new ArrayList<>();
        String[] subMenuList;
        // The style page comes first in both layouts and receives the clip even when it is null.
        fragmentList.add(new CaptionStyleFragment(captionClip, time, listener));
        // A non-modular caption gets only the style page and the normal tab names. A modular
        // caption, or no caption clip at all, also gets two CaptionBubbleFlowerFragment pages
        // (created with 30 and 31), an animation page and the modular tab names.
        if (captionClip != null && !"modular".equals(captionClip.getCaptionType())) {
            subMenuList = Utils.getApp().getResources().getStringArray(R.array.menu_tab_caption_normal);
        } else {
            fragmentList.add(CaptionBubbleFlowerFragment.create(30, captionClip));
            fragmentList.add(CaptionBubbleFlowerFragment.create(31, captionClip));
            fragmentList.add(CaptionAnimationFragment.create(captionClip));
            subMenuList = Utils.getApp().getResources().getStringArray(R.array.menu_tab_caption_modular);
        }
        // Any exception while showing the panel is only logged, so the panel simply doesn't
        // appear.
        try {
            mBottomView.show(subMenuList, fragmentList, 0,
                    3, engineClipType, defIndex);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Show effect view
     *
     * @param fxClip fxClip
     */
    public void showEffectView(MeicamTimelineVideoFxClip fxClip, @Nullable List<TemplateCategory> categoryList) {
        // Tabs come from EFFECT_DREAM's own type and category. Unless that category equals
        // ALL_CATEGORY, each tab is one kind under that category.
        AssetsConstants.AssetsTypeData template = AssetsConstants.AssetsTypeData.EFFECT_DREAM;
        List<TabParam> tabList = getTabList(template.type, template.category, categoryList);
        // With no tabs the panel isn't shown at all.
        if (!CommonUtils.isEmpty(tabList)) {
            List<Fragment> fragmentList = new ArrayList<>();
            String[] beautyTabList = new String[tabList.size()];
            for (int i = 0; i < tabList.size(); i++) {
                TabParam tabParam = tabList.get(i);
                beautyTabList[i] = tabParam.tabName;
                // Every effect page gets the same fxClip together with its own tab's request.
                fragmentList.add(EffectFragment.create(tabParam.param, fxClip));
            }
            mBottomView.show(beautyTabList, fragmentList, 0, 7, true);
        }
    }

    /**
     * Show prop menu
     *
     * @param clip     clip
     * @param listener listener
     */
    public void showPropMenu(MeicamVideoClip clip,
                             OnAssetsClickedListener listener,
                             @Nullable List<TemplateCategory> categoryList) {
        // Each subcategory of the prop type becomes a tab.
        List<TabParam> tabList = getTabList(AssetsConstants.AssetsTypeData.PROP.type, ALL_CATEGORY, categoryList);
        if (!CommonUtils.isEmpty(tabList)) {
            List<Fragment> fragmentList = new ArrayList<>();
            String[] beautyTabList = new String[tabList.size()];
            for (int i = 0; i < tabList.size(); i++) {
                TabParam tabParam = tabList.get(i);
                beautyTabList[i] = tabParam.tabName;
                fragmentList.add(PropFragment.create(clip, tabParam.param, listener));
            }
            // The listener is set on the shared view, so hiding the panel runs checkBeautyShape;
            // onShow does nothing.
            mBottomView.setOnViewStateListener(new MYMultiBottomView.OnViewStateListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onHide() {
                    EditorEngine.getInstance().checkBeautyShape();
                }
            });
            mBottomView.show(beautyTabList, fragmentList, 0, 8, true);
        }
    }

    /**
     * Show sticker view
     *
     * @param posX posX
     * @param posY posY
     */
    public void showStickerView(int posX, int posY, @Nullable List<TemplateCategory> categoryList) {
        List<Fragment> fragmentList = new ArrayList<>();
        // With the older asset layout the panel has two fixed tabs: all stickers, requested with
        // RequestParam(4, -1, 0, -1), and custom stickers.
        if (!ConfigUtil.isNewAssets()) {
            // Preset stickers are added at posX, posY by package id and cover path; a null asset
            // is ignored.
            fragmentList.add(StickerAllFragment.create(new RequestParam(4, -1, 0, -1), assetInfo -> {
                if (assetInfo == null) {
                    return;
                }
                EditorEngine.getInstance().addAnimatorSticker(assetInfo.getPackageId(), assetInfo.getCoverPath(), posX, posY);
            }));
            // Custom stickers are added from their asset path and package id at the same position.
            fragmentList.add(StickerCustomFragment.create(assetInfo -> EditorEngine.getInstance().addCustomAnimatorSticker(assetInfo.getAssetPath(), assetInfo.getPackageId(), null, posX, posY)));
            String[] stickerTabList = new String[]{
                    StringUtils.getString(R.string.fragment_menu_table_all),
                    StringUtils.getString(R.string.fragment_menu_table_custom)
            };
            mBottomView.showDefault(stickerTabList, fragmentList, 0, 2);
        } else {
            List<TabParam> tabList = getTabList(AssetsConstants.AssetsTypeData.STICKER.type, ALL_CATEGORY, categoryList);
            // With the new assets and no category tabs nothing is shown, not even the custom tab.
            if (!CommonUtils.isEmpty(tabList)) {
                // One slot more than there are tabs, for the trailing custom tab. Two category
                // tabs put titles at 0 and 1 and the custom title at 2, matching the fragment
                // order.
                String[] infos = new String[tabList.size() + 1];
                for (int i = 0; i < tabList.size(); i++) {
                    TabParam tabParam = tabList.get(i);
                    infos[i] = tabParam.tabName;
                    fragmentList.add(StickerAllFragment.create(tabParam.param, assetInfo -> {
                        if (assetInfo == null) {
                            return;
                        }
                        EditorEngine.getInstance().addAnimatorSticker(assetInfo.getPackageId(), assetInfo.getCoverPath(), posX, posY);
                    }));
                }
                infos[infos.length - 1] =  StringUtils.getString(R.string.fragment_menu_table_custom);
                fragmentList.add(StickerCustomFragment.create(assetInfo -> EditorEngine.getInstance().addCustomAnimatorSticker(assetInfo.getAssetPath(), assetInfo.getPackageId(), null, posX, posY)));
                mBottomView.showDefault(infos, fragmentList, 0, 2);
            }
        }
    }

    /**
     * Show transition view
     *
     * @param selectIndex  selectIndex
     * @param menuState    menuState
     * @param listener     listener
     */
    public void showTransitionView(int selectIndex, int menuState,
                                   TransitionFragment.TransitionEventListener listener,
                                   @Nullable List<TemplateCategory> categoryList) {
        List<Fragment> fragmentList = new ArrayList<>();
        // The older layout shows three fixed pages for categories 0, 1 and 2. The new one makes
        // one page per category tab and passes that tab's categoryId.
        if (!ConfigUtil.isNewAssets()) {
            fragmentList.add(TransitionFragment.getInstance(menuState, 0, listener));
            fragmentList.add(TransitionFragment.getInstance(menuState, 1, listener));
            fragmentList.add(TransitionFragment.getInstance(menuState, 2, listener));
            String[] transitionTabList = new String[] {
                    StringUtils.getString(R.string.tab_name_common),
                    StringUtils.getString(R.string.tab_name_3D),
                    StringUtils.getString(R.string.tab_name_effects)
            };
            mBottomView.show(transitionTabList, fragmentList, selectIndex, 5, false, true, false);
        } else {
            List<TabParam> tabList = getTabList(AssetsConstants.AssetsTypeData.TRANSITION.type, ALL_CATEGORY, categoryList);
            if (!CommonUtils.isEmpty(tabList)) {
                String[] transitionTabList = new String[tabList.size()];
                for (int i = 0; i < tabList.size(); i++) {
                    TabParam tabParam = tabList.get(i);
                    transitionTabList[i] = tabParam.tabName;
                    fragmentList.add(TransitionFragment.getInstance(menuState, tabParam.param.categoryId, listener));
                }
                mBottomView.show(transitionTabList, fragmentList, selectIndex, 5, false, true, false);
            }

        }

    }

    /**
     * Show volume and fade
     *
     * @param videoClip videoClip
     * @param listener  listener
     */
    public void showVolumeAndFade(MeicamVideoClip videoClip, VolumeFragment.EventListener listener) {
        // Without a clip there is nothing to edit, so no panel opens.
        if (null == videoClip) {
            return;
        }
        List<Fragment> fragmentList = new ArrayList<>();
        // Multiplying by 200 / 2 gives the volume times 100, truncated: 1.0 gives 100 and 0.5
        // gives 50.
        fragmentList.add(VolumeFragment.create((int) (videoClip.getVolume() * 200 / 2), listener));
        // The fade page receives the clip's timeline length (out point minus in point) along with
        // its current fade-in and fade-out durations.
        long duration = videoClip.getOutPoint() - videoClip.getInPoint();
        fragmentList.add(AudioFadeFragment.create(duration, videoClip.getFadeInDuration(), videoClip.getFadeOutDuration(), listener));
        String[] volumeAndFadeTabList = new String[]{
                StringUtils.getString(R.string.sub_menu_name_edit_volume),
                StringUtils.getString(R.string.sub_menu_audio_transition_all)
        };
        mBottomView.showDefault(volumeAndFadeTabList, fragmentList, 0, 9);
    }

    /**
     * Update caption view
     *
     * @param clipInfo clipInfo
     */
    public void updateCaptionView(ClipInfo<?> clipInfo) {
        // Non-caption clips are ignored. Only the currently selected page gets the new clip; the
        // other caption pages keep their old one.
        if (clipInfo instanceof MeicamCaptionClip) {
            MeicamCaptionClip clip = (MeicamCaptionClip) clipInfo;
            Fragment selectedFragment = mBottomView.getSelectedFragment();
            if (selectedFragment instanceof CaptionStyleFragment) {
                ((CaptionStyleFragment) selectedFragment).updateCaptionClip(clip);
            } else if (selectedFragment instanceof CaptionBubbleFlowerFragment) {
                ((CaptionBubbleFlowerFragment) selectedFragment).updateCaptionClip(clip);
            } else if (selectedFragment instanceof CaptionAnimationFragment) {
                ((CaptionAnimationFragment) selectedFragment).updateCaptionClip(clip);
            }
        }
    }
}
