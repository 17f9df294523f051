package com.dordeno.vivashow.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.router.v2.ModuleServiceV2;
import com.lorlavia.router.ComponentFacade;

public class RouterUtil {

    /**
     * Bundle or Intent extra key; the helpers below that set it always pass false.
     */
    public static final String HIDE_STATUSBAR = "hideStatusbar";

    //专门跳转到HOME Tab页的
    public static void gotoHome(Context activity) {
        // A fresh Intent is used, so the only thing added is the CLEAR_TOP flag.
        gotoHome(activity, new Intent());
    }

    //专业用来跳转 home/MainActivity的
    public static void gotoHome(Context activity, Intent intent) {
        // The flag is added to the caller's own Intent object, so a caller that reuses it keeps
        // CLEAR_TOP set.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FineRouter.open(activity, "http://home/MainActivity", intent);
    }

    public static void gotoHome(Context activity, Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same as the two-argument form, but passes requestCode on to FineRouter.
        FineRouter.open(activity, "http://home/MainActivity", requestCode, intent);
    }

    public static void gotoLoginDialogFragment(Context activity, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        // Whether this appears as a dialog or a full screen depends on the resolved class and
        // context, as decided in gotoSingleFragmentActivity.
        gotoSingleFragmentActivity(activity, "http://login/LoginFragment", bundle);
    }

    public static void gotoLanguageDialog(Activity activity, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        gotoSingleFragmentActivity(activity, "http://setting/LanguageDialogFragment", bundle);
    }

    public static void gotoCommunityLanguagePage(Activity activity, boolean isCanBack, String from) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCanBack", isCanBack);
        bundle.putString("from", from);
        bundle.putBoolean("isShowOldLanguages", true);
        gotoSingleFragmentActivity(activity, "http://setting/CommunityLanguageFragment", bundle);
    }

    public static void gotoSingleCommunityLanguagePage(Activity activity) {
        gotoSingleFragmentActivity(activity, "http://setting/SingleCommunityLanguageFragment", null);
    }

    public static void gotoEditUserInfo(Context activity) {
        gotoSingleFragmentActivity(activity, "http://personal/FragmentEditUserInfo", null);
    }

    public static void showSearchPage(Context activity) {
        gotoSingleFragmentActivity(activity, "http://search/FragmentSearch", null);
    }

    public static void showTagsByTagId(Context activity, Bundle bundle) {
        gotoSingleFragmentActivity(activity, "http://tags/FragmentTagsVideoFeed", bundle);
    }

    public static void gotoMessageList(Context activity, Bundle bundle) {
        // A null bundle is replaced here; a non-null one is changed in place by the put below.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean(HIDE_STATUSBAR, false);
        gotoSingleFragmentActivity(activity, "http://personal/FragmentMessageList", bundle);
    }

    public static void gotoMessageCommentList(Context activity) {
        Intent intent = new Intent();
        // Goes through gotoHome with the tab index extra set to 2 rather than opening a fragment
        // screen.
        intent.putExtra("mainactivity_tab_index", 2);
        gotoHome(activity, intent);
    }

    //Topic页面
    public static void gotoActivityFragment(Context activity, Bundle bundle) {
        // Requires a non-null bundle; unlike gotoMessageList it does not create one, and the
        // caller's bundle is changed in place.
        bundle.putBoolean(HIDE_STATUSBAR, false);
        gotoSingleFragmentActivity(activity, "http://activity/TopicDetailFragment", bundle);
    }

    public static void gotoLike(Context context) {
        gotoSingleFragmentActivity(context, "http://personal/FragmentLiked", null);
    }

    public static void gotoPersonalHomeFragment(Context context, Intent intent) {
        // Requires a non-null Intent; the flag is written into the caller's Intent before its
        // extras are copied.
        intent.putExtra(HIDE_STATUSBAR, false);
        gotoSingleFragmentActivityWithIntent(context, "http://personal/FragmentPersonalHome", intent);
    }

    public static void gotoNews(Context context, Intent intent) {
        gotoSingleFragmentActivityWithIntent(context, "http://personal/FragmentNewsGroupList", intent);
    }

    public static void gotoFollows(Context context, Intent intent) {
        gotoSingleFragmentActivityWithIntent(context, "http://personal/FragmentFollow", intent);
    }

    public static void gotoFragmentUploadFailed(Context context, Intent data) {
        gotoSingleFragmentActivityWithIntent(context, "http://personal/FragmentUploadFailed", data);
    }

    public static void gotoFragmentFragmentWhatsAppVideo(Context context, Intent data) {
        gotoSingleFragmentActivityWithIntent(context, "http://gallery/FragmentVivashowWhatsAppVideo", data);
    }

    public static void gotoFragmentGalleryMain(Context context, Intent data) {
        gotoSingleFragmentActivityWithIntent(context, "http://gallery/FragmentGalleryMain", data);
    }


    public static void gotoFragmentClassifyMusic(Context context, Bundle data, int requestCode) {
        // requestCode passes through, so a value other than -1 with an Activity context asks for a
        // result.
        gotoSingleFragmentActivity(context, "http://music/ClassifyMusicSelectFragment", data, requestCode);
    }

    //侧滑菜单
    public static void gotoHomeSlideFragment(Context context) {
        gotoSingleFragmentActivity(context, "http://home/FragmentHomeSlide", null);
    }

    public static void gotoSingleFragmentActivityWithIntent(Context context, String url, Intent intent, int requestCode) {
        Bundle bundle = new Bundle();
        // Only the Intent's extras are copied; its action, data and flags are dropped. A null
        // Intent or one without extras gives an empty Bundle.
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        gotoSingleFragmentActivity(context, url, bundle, requestCode);
    }

    public static void gotoSingleFragmentActivityWithIntent(Context context, String url, Intent intent) {
        // -1 marks "no result wanted" for gotoSingleFragmentActivity.
        gotoSingleFragmentActivityWithIntent(context, url, intent, -1);
    }

    public static void gotoSingleFragmentActivity(Context context, String url, Bundle bundle, int requestCode) {
        Class<?> fragmentClass = VivaFragmentRouter.findFragment(Uri.parse(url));
        String path = url.replace("http://", "");
        if (fragmentClass == null) {
            fragmentClass = ComponentFacade.findFragment(path);
        }
        if (fragmentClass == null) {
            fragmentClass = ModuleServiceV2.findFragment(path);
        }

        if (fragmentClass == null) {
            // This unchecked exception reaches the caller of any goto helper whose URL resolves
            // nowhere.
            throw new RuntimeException("Not find fragment match uri:" + url);
        }

        // A DialogFragment class with a context that is not a FragmentActivity, such as the
        // application context, falls through to the SimpleFragmentActivity path.
        if (DialogFragment.class.isAssignableFrom(fragmentClass) && context instanceof FragmentActivity) {
            // The bundle becomes the fragment's arguments, and the class name is used as the
            // fragment manager tag.
            DialogFragment fragment = (DialogFragment) Fragment.instantiate(context, fragmentClass.getName(), bundle);
            fragment.show(((FragmentActivity) context).getSupportFragmentManager(), fragmentClass.getName());
        } else {
            Intent i = new Intent();
            // The class name and the bundle, which may be null, travel as the two
            // SIMPLE_FRAGMENT_* extras.
            i.putExtra("SIMPLE_FRAGMENT_NAME", fragmentClass.getName());
            i.putExtra("SIMPLE_FRAGMENT_EXTRA", bundle);
            // With requestCode -1 or a non-Activity context the screen is opened plainly, so no
            // result comes back to the caller.
            if (context instanceof Activity && requestCode != -1) {
                FineRouter.openForResult((Activity) context, "http://base/SimpleFragmentActivity", requestCode, i);
            } else {
                FineRouter.open(context, "http://base/SimpleFragmentActivity", i);
            }
        }
    }

    public static void gotoSingleFragmentActivity(Context context, String url, Bundle bundle) {
        gotoSingleFragmentActivity(context, url, bundle, -1);
    }

    public static void gotoMusicDetailFragment(Context context, String from, long audioId, String audioUrl, String coverUrl, String name,
                                               long authorId, String author, int audioType, String lrc, int hasCollected, long videoId) {
        // Each argument goes in under its own key, together with the source tag and HIDE_STATUSBAR
        // set to false.
        Bundle bundle = new Bundle();
        bundle.putLong("audioId", audioId);
        bundle.putString("audioUrl", audioUrl);
        bundle.putString("coverUrl", coverUrl);
        bundle.putString("name", name);
        bundle.putLong("authorId", authorId);
        bundle.putString("author", author);
        bundle.putInt("audioType", audioType);
        bundle.putString("lrc", lrc);
        bundle.putInt("hasCollected", hasCollected);
        bundle.putLong("videoId", videoId);
        bundle.putString("from", from);
        bundle.putBoolean(HIDE_STATUSBAR, false);
        gotoSingleFragmentActivity(context, "http://musicDetail/FragmentMusicDetail", bundle);
    }

    public static void gotoMaterialCollectionFragment(Context context, long titleId) {
        // The titleId argument is stored under the "videoId" key.
        Bundle bundle = new Bundle();
        bundle.putLong("videoId", titleId);
        bundle.putBoolean(HIDE_STATUSBAR, false);
        gotoSingleFragmentActivity(context, "http://material/FragmentMaterialCollection", bundle);
    }

}
