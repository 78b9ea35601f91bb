/*
 * Runs a one-photo makeup editor. It decodes the chosen image, finds face landmarks and hands a
 * mutable copy to a MakeupEngine, whose result is shown in a GPUImageView under a tab bar with one
 * panel per FeatureType. Work runs in three AsyncTasks that share the loadingView visibility as a
 * busy flag. Smoothing runs first and, when it finishes, starts a full makeup render, whose
 * onPreExecute copies the seek bar values into the engine. Picking an option writes an engine
 * field and asks for a render, while filters only swap the GPUImageView filter. Saving captures
 * the view at the decoded bitmap's size, writes a file, adds it to the gallery and opens a result
 * screen, with interstitial ads shown first when a network is available.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetia.ishow.algorithm.Feature;
import com.lanmetia.ishow.algorithm.Makeup;
import com.lanmetia.ishow.gpuimage.GPUImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.xw.repo.BubbleSeekBar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.MakeupPlusApp;
import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;
import tortetro.instaselfiemakeover.beautyplus.prettymakeup.component.TouchImageView;

public class MakeupFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read once from the SELECTED_IMAGES argument in onCreate. A digits-only value is decoded as a
     * resource id, anything else as a file path, and the same string is handed on to
     * ResultFragment.
     */
    public String imagePath;
    public ImageManager imageManager;
    public MakeupPresets makeupData;

    /**
     * Created only when null in onViewCreated, so it and the settings written into it outlive a
     * recreated view. It holds every makeup parameter and the bitmap that is shown, compared and
     * captured.
     */
    public MakeupEngine makeupEngine;
    /**
     * Doubles as the busy flag. applySmoothing, applyMakeup, a non-render-only saveImage, the auto
     * button and the done button all do nothing while it is visible, and each task's onPreExecute
     * shows it while onPostExecute hides it.
     */
    public AVLoadingIndicatorView loadingView;
    /**
     * This file only ever sets sparkleView visible, so a not-visible sparkleView marks the first
     * completed render. applyMakeup keys its one-time sparkle, warm-up capture and tab pruning on
     * that.
     */
    public View compareView, sparkleView;
    public LinearLayout autoButton;
    public FrameLayout mainFrame;
    public View bottomToolbar;

    public BubbleSeekBar smoothSeekBar;
    public BubbleSeekBar lipstickSeekBar;
    public BubbleSeekBar blushSeekBar;
    public BubbleSeekBar browSeekBar;
    public BubbleSeekBar eyeShadowSeekBar;
    public BubbleSeekBar eyelashSeekBar;

    public TouchImageView imageView;
    public GPUImageView gpuImageView;

    /**
     * Face landmarks from the mutable copy. An empty array ends the screen before the engine is
     * built.
     */
    public PointF[] landmarks;
    /**
     * Size of mainFrame as measured in the first layout pass, taken before the frame is shrunk to
     * the image's aspect ratio.
     */
    public Point imageSize;
    public Bitmap originalBitmap;

    public FilterAdapter filterAdapter;
    public OptionAdapter blushAdapter;
    public OptionAdapter lipstickAdapter;
    public OptionAdapter browAdapter;
    public OptionAdapter irisAdapter;
    public OptionAdapter eyelashAdapter;
    public OptionAdapter eyeShadowAdapter;
    public RecyclerView filterList;
    public RecyclerView blushList;
    public RecyclerView lipstickList;
    public RecyclerView browList;
    public RecyclerView irisList;
    public RecyclerView eyelashList;
    public RecyclerView eyeShadowList;

    /**
     * Last colour and icon chosen for the auto button. updateSmoothButton applies them to
     * autoButton, and showSmoothingAd rewrites them when the ad ends.
     */
    public int smoothingColor;
    public Drawable smoothingIcon;
    public TabLayout tabLayout;
    public FloatingActionButton backButton;
    public FloatingActionButton doneButton;
    /**
     * Type whose panel is showing. It is null until the first selectType, so the first
     * showTypePanel has nothing to hide.
     */
    public FeatureType currentType;
    /**
     * Each new task of a kind cancels the previous one of that kind, and onDestroy cancels all
     * three.
     */
    public AsyncTask<Void, Void, String> saveTask;
    public AsyncTask<Void, Void, Void> smoothTask;
    public AsyncTask<Void, Void, Void> applyTask;
    public AdView adView;
    /**
     * Placeholder area shown when the banner fails to load. It is hidden when a banner loads or
     * when there is no network at all.
     */
    public LinearLayout defaultAdContainer;


    /**
     * Builds a 50-pixel-high banner into the adView1 container and loads it. The listener swaps
     * between the banner and the placeholder depending on whether loading succeeds.
     */
    public final void setupAdBanner(View view) {
        // Instantiate an AdView view
        adView = new AdView(getContext(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        final LinearLayout adContainer = view.findViewById(R.id.adView1);
        adContainer.addView(adView);

        adView.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed banner leaves its container as it was and brings the placeholder
                // forward instead.
                defaultAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A loaded banner replaces the placeholder and gets a bordered background.
                defaultAdContainer.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.setBackgroundResource(R.drawable.border_native);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        adView.loadAd();
    }


    /**
     * Covers the screen with a non-cancelable loading dialog while an interstitial loads. The
     * dialog closes once the ad loads, fails, is clicked or logs an impression. The filter tab at
     * index gets its highlighted icon only when the ad is dismissed or fails, so the icon change
     * waits for the ad.
     */
    public void showFilterAd(final int index) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        final InterstitialAd interstitialAd = new InterstitialAd(getContext(), getResources().getString(R.string.fb_init));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Several callbacks dismiss the same dialog; dismissing a Dialog that is no longer
                // showing has no effect.
                dialog.dismiss();
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.filter_hover));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("=======>>>>>>>", "onError: " + adError);
                dialog.dismiss();
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.filter_hover));

            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                // The loading dialog is closed first so it does not sit over the ad.
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                dialog.dismiss();

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                dialog.dismiss();

            }
        });
        interstitialAd.loadAd();

    }

    /**
     * Same flow as showFilterAd, ending with the blush highlighted icon on the tab at index.
     */
    public void showBlushAd(final int index) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        final InterstitialAd interstitialAd = new InterstitialAd(getContext(), getResources().getString(R.string.fb_init));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                dialog.dismiss();
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.blush_hover));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("=======>>>>>>>", "onError: " + adError);
                dialog.dismiss();
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.blush_hover));

            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                dialog.dismiss();

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                dialog.dismiss();

            }
        });
        interstitialAd.loadAd();

    }

    /**
     * Same loading-dialog and interstitial flow as the tab ads. When the ad is dismissed or fails,
     * this fragment is replaced by a ResultFragment for the saved file at path and the source
     * imagePath, so the editor stays on screen while the ad is up.
     */
    public void openResultAd(final String path) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        final InterstitialAd interstitialAd = new InterstitialAd(getContext(), getResources().getString(R.string.fb_init));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                dialog.dismiss();
                ((HostActivity) getActivity()).replaceFragment(ResultFragment.class.getName(), ResultFragment.newInstance(path, getImagePath(MakeupFragment.this)));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("=======>>>>>>>", "onError: " + adError);
                dialog.dismiss();
                ((HostActivity) getActivity()).replaceFragment(ResultFragment.class.getName(), ResultFragment.newInstance(path, getImagePath(MakeupFragment.this)));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                dialog.dismiss();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                dialog.dismiss();
            }
        });
        interstitialAd.loadAd();

    }

    /**
     * Pops the top entry off the fragment back stack.
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Declared in tab order. The tab listener maps a position to values()[position], and
     * updateTabIcon and the tab removal in applyMakeup use the same indices, so reordering these
     * constants changes which panel and icon each tab gets.
     */
    public enum FeatureType {
        BEAUTYFI, FILTERS, LIPSTICK, BLUSHES, IRIS, BROWS, EYElASH, EYE_SHADOW
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must carry this key. The value is kept in a field, so it survives a
        // recreated view along with the engine.
        imagePath = getArguments().getString("SELECTED_IMAGES");
        imageManager = ImageManager.getInstance();
        PhotoSource.init();
        // Get makeup customization data.
        makeupData = MakeupPresets.getInstance(getResources());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        ((HostActivity) getActivity()).getSupportActionBar().hide();
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        View view = layoutInflater.inflate(R.layout.frag_makeup, viewGroup, false);

        defaultAdContainer = view.findViewById(R.id.def_view);

        mainFrame = view.findViewById(R.id.flMain);
        imageView = view.findViewById(R.id.ivImage);
        gpuImageView = view.findViewById(R.id.ivInstafilter);
        bottomToolbar = view.findViewById(R.id.bottomToolbar);
        lipstickSeekBar = view.findViewById(R.id.sbLipstick);
        blushSeekBar = view.findViewById(R.id.sbBlush);
        browSeekBar = view.findViewById(R.id.sbEyeBrow);
        smoothSeekBar = view.findViewById(R.id.sbSmooth);
        eyelashSeekBar = view.findViewById(R.id.sbEyeLash);
        eyeShadowSeekBar = view.findViewById(R.id.sbEyeShadow);
        compareView = view.findViewById(R.id.imgCompare);

        filterList = view.findViewById(R.id.rvFilters);
        lipstickList = view.findViewById(R.id.rvLipstick);
        blushList = view.findViewById(R.id.rvBlush);
        browList = view.findViewById(R.id.rvEyeBrow);
        eyelashList = view.findViewById(R.id.rvEyeLash);
        irisList = view.findViewById(R.id.rvIris);
        eyeShadowList = view.findViewById(R.id.rvEyeShadow);
        tabLayout = view.findViewById(R.id.tlBottomLayout);
        loadingView = view.findViewById(R.id.progressBar);
        sparkleView = view.findViewById(R.id.viewSparkleEffect);
        autoButton = view.findViewById(R.id.beautyAuto);
        // The fragment is the click listener for the auto, back and done buttons, and onClick
        // dispatches on the view id.
        autoButton.setOnClickListener(this);
        backButton = view.findViewById(R.id.fabBack);
        backButton.setOnClickListener(this);
        doneButton = view.findViewById(R.id.fabDone);
        doneButton.setOnClickListener(this);

        // The banner is only requested with a network. Offline, the placeholder is hidden too, so
        // no ad area shows at all.
        if (MakeupPlusApp.isNetworkAvailable(getContext())) {
            setupAdBanner(view);
        } else {
            defaultAdContainer.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the background thread, and a cancelled AsyncTask skips
        // onPostExecute, so none of the completion handlers touch views after destruction.
        if (saveTask != null) saveTask.cancel(true);
        if (smoothTask != null) smoothTask.cancel(true);
        if (applyTask != null) applyTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.beautyAuto:
                // Ignored while a task runs. Otherwise autoBeauty flips, and updateSmoothButton
                // redraws the button and reruns smoothing.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    makeupEngine.autoBeauty = !makeupEngine.autoBeauty;
                    updateSmoothButton();
                }
                return;
            case R.id.fabBack:
                // Routed through the activity so it handles back the same way as the system back
                // key.
                getActivity().onBackPressed();
                return;
            case R.id.fabDone:
                // false asks for a real save, which ends on the result screen. A press while busy
                // is dropped.
                if (loadingView.getVisibility() != View.VISIBLE) saveImage(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener reads originalBitmap, which the lines below set before the main thread can
        // run a layout pass.
        setupLayoutListener(mainFrame);

        // Holding the compare view swaps in the untouched bitmap until the finger lifts.
        compareView.setOnTouchListener(new CompareTouchListener());

        // A digits-only string is taken as a resource id and parsed with Integer.parseInt;
        // anything else is decoded from the file system.
        if (TextUtils.isDigitsOnly(imagePath)) {
            originalBitmap = imageManager.decodeResource(getResources(), Integer.parseInt(imagePath));
        } else {
            originalBitmap = imageManager.decodeFile(imagePath, 1000, 1000);
        }
        // The engine and Feature.detectLandmarks get a mutable copy. originalBitmap stays as
        // decoded, because the compare view, the frame sizing and renderToFile read it.
        Bitmap bitmap = originalBitmap.copy(originalBitmap.getConfig(), true);

        // Detection runs synchronously on the main thread, on the copy that the engine will also
        // receive.
        landmarks = Feature.detectLandmarks(getActivity(), bitmap, imagePath);

        // A length of zero means no face was found. A toast explains this and the screen closes.
        if (landmarks.length <= 0) {
            Toast.makeText(getActivity(), R.string.no_face_detected, Toast.LENGTH_LONG).show();
            // Posting the back press lets onViewCreated return and the current frame finish before
            // the fragment is popped. The return skips all engine and list setup, which needs
            // landmarks.
            gpuImageView.post(new BackPressRunnable());
            return;
        }

        // Reused when the view is recreated, so earlier edits survive. landmarks and the copy from
        // this pass are then not used by the engine.
        if (makeupEngine == null) {
            makeupEngine = new MakeupEngine(getActivity(), bitmap, landmarks);
        }
        // Shows what the engine holds before any smoothing or render has run. The first
        // applyMakeup replaces it.
        gpuImageView.setImage(makeupEngine.getResultBitmap());

        filterList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Adapters are built once, like the engine. A recreated view reattaches the same adapter,
        // so the selection state it holds carries over.
        if (filterAdapter == null) {
            filterAdapter = new FilterAdapter(getActivity(), loadingView, FilterManager.getFilters(), new FilterSelectListener());
        }
        filterList.setAdapter(filterAdapter);

        lipstickList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (lipstickAdapter == null) {
            // Each feature starts from preset index 1. The same index 1 is passed to
            // OptionAdapter, so the preselected item matches the value copied into the engine.
            // These defaults are written only when the adapter is first made.
            makeupEngine.lipstickColor = makeupData.getLipsticks()[1].value;
            lipstickAdapter = new OptionAdapter(getActivity(), loadingView, 1, makeupData.getLipsticks(), new LipstickSelectListener());
        }
        lipstickList.setAdapter(lipstickAdapter);

        blushList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (blushAdapter == null) {
            makeupEngine.blushShape = Makeup.BlushShape.DISK; // Set blush fill to disk.
            makeupEngine.blushColor = makeupData.getBlushes()[1].value;
            blushAdapter = new OptionAdapter(getActivity(), loadingView, 1, makeupData.getBlushes(), new BlushSelectListener());
        }
        blushList.setAdapter(blushAdapter);

        browList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (browAdapter == null) {
            makeupEngine.browStyle = makeupData.getBrows()[1].value;
            // Brows and eyelashes keep a fixed black colour; only their style comes from the
            // presets.
            makeupEngine.browColor = Color.BLACK;
            browAdapter = new OptionAdapter(getActivity(), loadingView, 1, makeupData.getBrows(), new BrowSelectListener());
        }
        browList.setAdapter(browAdapter);

        eyelashList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (eyelashAdapter == null) {
            makeupEngine.eyelashStyle = makeupData.getEyelashes()[1].value;
            makeupEngine.eyelashColor = Color.BLACK;
            eyelashAdapter = new OptionAdapter(getActivity(), loadingView, 1, makeupData.getEyelashes(), new EyelashSelectListener());
        }
        eyelashList.setAdapter(eyelashAdapter);

        irisList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (irisAdapter == null) {
            makeupEngine.irisStyle = makeupData.getIrises()[1].value;
            irisAdapter = new OptionAdapter(getActivity(), loadingView, 1, makeupData.getIrises(), new IrisSelectListener());
        }
        irisList.setAdapter(irisAdapter);

        eyeShadowList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (eyeShadowAdapter == null) {
            // Eye shadow uses the preset's layers and layerColors rather than a single value. Null
            // layers count as no eye shadow in showTypePanel and EyeShadowSelectListener.
            makeupEngine.eyeShadowLayers = makeupData.getEyeShadows()[1].layers;
            makeupEngine.eyeShadowColors = makeupData.getEyeShadows()[1].layerColors;
            eyeShadowAdapter = new OptionAdapter(getActivity(), loadingView, 1, makeupData.getEyeShadows(), new EyeShadowSelectListener());
        }
        eyeShadowList.setAdapter(eyeShadowAdapter);

        RecyclerUtils.setupList(filterList, 1);
        RecyclerUtils.setupList(lipstickList, 1);
        RecyclerUtils.setupList(blushList, 1);
        RecyclerUtils.setupList(browList, 1);
        RecyclerUtils.setupList(eyelashList, 1);
        RecyclerUtils.setupList(irisList, 1);
        RecyclerUtils.setupList(eyeShadowList, 1);

        // Starting strengths, set before the listeners are attached. applyMakeup's onPreExecute
        // and applySmoothing read these values.
        lipstickSeekBar.setProgress(70);
        blushSeekBar.setProgress(60);
        browSeekBar.setProgress(60);
        eyelashSeekBar.setProgress(70);
        eyeShadowSeekBar.setProgress(70);
        smoothSeekBar.setProgress(15);

        // The shared listener only reacts when a drag is released, not to every step of progress.
        smoothSeekBar.setOnProgressChangedListener(new SeekBarListener(smoothSeekBar));
        lipstickSeekBar.setOnProgressChangedListener(new SeekBarListener(lipstickSeekBar));
        blushSeekBar.setOnProgressChangedListener(new SeekBarListener(blushSeekBar));
        browSeekBar.setOnProgressChangedListener(new SeekBarListener(browSeekBar));
        eyelashSeekBar.setOnProgressChangedListener(new SeekBarListener(eyelashSeekBar));
        eyeShadowSeekBar.setOnProgressChangedListener(new SeekBarListener(eyeShadowSeekBar));

        // Starts the first chain: smoothing, then in its onPostExecute a full render, whose first
        // completion plays the sparkle, runs the warm-up capture and may remove the eye tabs.
        applySmoothing();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Relies on the tab positions matching FeatureType order. After the eye tabs are
                // removed, positions 0 to 4 still match BEAUTYFI through IRIS.
                selectType(FeatureType.values()[tab.getPosition()]);
                updateTabIcon(true, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabIcon(false, tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Tab 0 gets its highlighted icon and the rest their plain icons. Index 0 never triggers
        // an ad, so this loop shows none.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == 0) {
                updateTabIcon(true, i);
            } else {
                updateTabIcon(false, i);
            }
            applyTabFont(i);
        }

        // The listener was attached after the tabs existed and does not fire for the tab already
        // selected, so the beautify panel is opened directly.
        selectType(FeatureType.BEAUTYFI);

        // The applySmoothing call above has already made loadingView visible, because AsyncTask
        // runs onPreExecute on the calling thread before returning. The applySmoothing call at the
        // end of updateSmoothButton is therefore dropped here, and only the first smoothing task
        // runs.
        updateSmoothButton();
    }

    /**
     * Swaps the icon of the tab at index. Unselected tabs and selected tabs 0, 2, 4 and 6 change
     * at once. Selected tabs 1, 3, 5 and 7 with a network first show an interstitial, and their
     * highlighted icon is set by that ad's callbacks. Each tab view is expected to hold an
     * ImageView first and a TextView second.
     */
    public final void updateTabIcon(boolean selected, int index) {
        if (selected) {
            if (index == 0) {
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.beautify_hover));
            } else if (index == 1) {
                // Offline, the highlighted icon is set straight away, with no ad.
                if (MakeupPlusApp.isNetworkAvailable(getContext())) {
                    showFilterAd(index);
                } else {
                    ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.filter_hover));
                }

            } else if (index == 2) {
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.lipstick_hover));
            } else if (index == 3) {
                if (MakeupPlusApp.isNetworkAvailable(getContext())) {
                    showBlushAd(index);
                } else {
                    ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.blush_hover));
                }


            } else if (index == 4) {
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.contact_lens_hover));
            } else if (index == 5) {
                if (MakeupPlusApp.isNetworkAvailable(getContext())) {
                    showEyebrowAd(index);
                } else {
                    ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.eyebrow_hover));
                }


            } else if (index == 6) {
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.eyelash_hover));
            } else if (index == 7) {
                if (MakeupPlusApp.isNetworkAvailable(getContext())) {
                    showEyeShadowAd(index);
                } else {
                    ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.eye_shadow_hover));
                }


            }
        } else if (index == 0) {
            ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.beautify));
        } else if (index == 1) {
            ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.filter));
        } else if (index == 2) {
            ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.lipstick));
        } else if (index == 3) {
            ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.blush));
        } else if (index == 4) {
            ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.contact_lens));
        } else if (index == 5) {
            ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.eyebrow));
        } else if (index == 6) {
            ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.eyelash));
        } else if (index == 7) {
            ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.eye_shadow));
        }
    }

    /**
     * Sets the label of tab index to a Typeface built from the font path configured for
     * Calligraphy. A new Typeface is created on each call.
     */
    public final void applyTabFont(int index) {
        ((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(1)).setTypeface(Typeface.createFromAsset(getResources().getAssets(), CalligraphyConfig.get().getFontPath()));
    }

    /**
     * Maps a type to its panel view. BEAUTYFI's panel is smoothSeekBar itself, and any other value
     * falls through without showing anything.
     */
    public final void selectType(FeatureType featureType) {
        switch (featureType) {
            case BEAUTYFI:
                showTypePanel(smoothSeekBar, featureType);
                return;
            case BLUSHES:
                showTypePanel(blushList, featureType);
                return;
            case BROWS:
                showTypePanel(browList, featureType);
                return;
            case EYElASH:
                showTypePanel(eyelashList, featureType);
                return;
            case FILTERS:
                showTypePanel(filterList, featureType);
                return;
            case LIPSTICK:
                showTypePanel(lipstickList, featureType);
                return;
            case EYE_SHADOW:
                showTypePanel(eyeShadowList, featureType);
                return;
            case IRIS:
                showTypePanel(irisList, featureType);
                return;
            default:
                return;
        }
    }

    @SuppressLint("WrongConstant")
    public final void showTypePanel(View view, FeatureType featureType) {
        // Animates the previous panel out through EffectManager before the new one comes in.
        if (currentType != null) {
            if (currentType == FeatureType.BEAUTYFI) {
                EffectManager.getInstance().hide(smoothSeekBar, null);
            } else if (currentType == FeatureType.LIPSTICK) {
                EffectManager.getInstance().hide(lipstickList, null);
            } else if (currentType == FeatureType.BLUSHES) {
                EffectManager.getInstance().hide(blushList, null);
            } else if (currentType == FeatureType.BROWS) {
                EffectManager.getInstance().hide(browList, null);
            } else if (currentType == FeatureType.EYElASH) {
                EffectManager.getInstance().hide(eyelashList, null);
            } else if (currentType == FeatureType.IRIS) {
                EffectManager.getInstance().hide(irisList, null);
            } else if (currentType == FeatureType.EYE_SHADOW) {
                EffectManager.getInstance().hide(eyeShadowList, null);
            } else if (currentType == FeatureType.FILTERS) {
                EffectManager.getInstance().hide(filterList, null);
            }
        }
        currentType = featureType;
        // Every intensity bar is hidden, and at most one is shown again below. Filters, beautify
        // and iris have none in this group.
        lipstickSeekBar.setVisibility(View.GONE);
        blushSeekBar.setVisibility(View.GONE);
        browSeekBar.setVisibility(View.GONE);
        eyelashSeekBar.setVisibility(View.GONE);
        eyeShadowSeekBar.setVisibility(View.GONE);
        // A zero colour or style, or null eye shadow layers, means the feature is off, so its bar
        // stays hidden. The select listeners apply the same rule when an option is picked.
        if (featureType == FeatureType.LIPSTICK && makeupEngine.lipstickColor != 0) {
            lipstickSeekBar.setVisibility(View.VISIBLE);
        } else if (featureType == FeatureType.BLUSHES && makeupEngine.blushColor != 0) {
            blushSeekBar.setVisibility(View.VISIBLE);
        } else if (featureType == FeatureType.BROWS && makeupEngine.browStyle != 0) {
            browSeekBar.setVisibility(View.VISIBLE);
        } else if (featureType == FeatureType.EYElASH && makeupEngine.eyelashStyle != 0) {
            eyelashSeekBar.setVisibility(View.VISIBLE);
        } else if (featureType == FeatureType.EYE_SHADOW && makeupEngine.eyeShadowLayers != null) {
            eyeShadowSeekBar.setVisibility(View.VISIBLE);
        }

        // A panel is made visible before the show effect runs, so the effect works on a view that
        // can be drawn.
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

            EffectManager.getInstance().show(view, null);
        }
    }

    /**
     * Recolours the auto button for the current autoBeauty value and reruns smoothing.
     * applySmoothing itself returns at once if a task has already made loadingView visible.
     */
    public final void updateSmoothButton() {
        if (makeupEngine.autoBeauty) {
            smoothingColor = ResourceUtils.getColor(getActivity(), R.color.colorAccent);
            smoothingIcon = ResourceUtils.getDrawable(getActivity(), R.mipmap.smoothing);
        } else {
            // The ad's end sets the same colour and icon again.
            smoothingColor = ResourceUtils.getColor(getActivity(), R.color.themeColor);
            smoothingIcon = ResourceUtils.getDrawable(getActivity(), R.mipmap.smoothing_hover);
            // An ad is shown only when autoBeauty has just become false and a network is
            // available. The button is updated below without waiting for the ad.
            if (MakeupPlusApp.isNetworkAvailable(getContext())) {
                showSmoothingAd();
            }

        }
        ((ImageView) autoButton.getChildAt(0)).setImageDrawable(smoothingIcon);
        ((TextView) autoButton.getChildAt(1)).setTextColor(smoothingColor);

        // Smoothing is rerun so the toggle takes effect; its completion also triggers a fresh
        // makeup render.
        applySmoothing();
    }

    /**
     * The smoothing colour and icon fields are set again when the ad closes or fails; the caller
     * has already shown them on autoButton.
     */
    public void showSmoothingAd() {
        // Same non-cancelable loading dialog as the tab ads. It closes on load, failure, click or
        // impression.
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        final InterstitialAd interstitialAd = new InterstitialAd(getContext(), getResources().getString(R.string.fb_init));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                dialog.dismiss();

                smoothingColor = ResourceUtils.getColor(getActivity(), R.color.themeColor);
                smoothingIcon = ResourceUtils.getDrawable(getActivity(), R.mipmap.smoothing_hover);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("=======>>>>>>>", "onError: " + adError);
                dialog.dismiss();
                smoothingColor = ResourceUtils.getColor(getActivity(), R.color.themeColor);
                smoothingIcon = ResourceUtils.getDrawable(getActivity(), R.mipmap.smoothing_hover);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                dialog.dismiss();

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                dialog.dismiss();

            }
        });
        interstitialAd.loadAd();

    }

    /**
     * Same flow as showFilterAd, ending with the eyebrow highlighted icon on the tab at index.
     */
    public void showEyebrowAd(final int index) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        final InterstitialAd interstitialAd = new InterstitialAd(getContext(), getResources().getString(R.string.fb_init));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                dialog.dismiss();
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.eyebrow_hover));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("=======>>>>>>>", "onError: " + adError);
                dialog.dismiss();
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.eyebrow_hover));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                dialog.dismiss();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                dialog.dismiss();
            }
        });
        interstitialAd.loadAd();

    }

    /**
     * Same flow as showFilterAd, ending with the eye shadow highlighted icon on the tab at index.
     */
    public void showEyeShadowAd(final int index) {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        final InterstitialAd interstitialAd = new InterstitialAd(getContext(), getResources().getString(R.string.fb_init));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                dialog.dismiss();
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.eye_shadow_hover));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("=======>>>>>>>", "onError: " + adError);
                dialog.dismiss();
                ((ImageView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index)).getChildAt(0)).setImageDrawable(ResourceUtils.getDrawable(getActivity(), R.mipmap.eye_shadow_hover));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                dialog.dismiss();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                dialog.dismiss();
            }
        });
        interstitialAd.loadAd();

    }

    /**
     * Smooths the skin on a worker thread, then starts a makeup render. It does nothing while any
     * task has loadingView visible.
     */
    public final void applySmoothing() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            // Read on the main thread before the task starts: the default progress of 15 gives a
            // strength of 150.0.
            final float strength = 10.f * smoothSeekBar.getProgress();
            // An older smoothing task, if still running, is interrupted and will not reach its
            // onPostExecute.
            if (smoothTask != null) smoothTask.cancel(true);
            smoothTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... args) {
                    // Runs off the main thread. The seek bars stay disabled until onPostExecute,
                    // so no second task can start from the UI meanwhile.
                    getEngine(MakeupFragment.this).smooth(strength);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // A null activity means the fragment was detached while the work ran, so the
                    // views are left alone.
                    if (getActivity() != null) {
                        // The busy flag must be cleared before refreshMakeup, because applyMakeup
                        // returns at once while loadingView is visible.
                        loadingView.setVisibility(View.GONE);
                        smoothSeekBar.setEnabled(true);
                        lipstickSeekBar.setEnabled(true);
                        blushSeekBar.setEnabled(true);
                        browSeekBar.setEnabled(true);
                        eyelashSeekBar.setEnabled(true);
                        eyeShadowSeekBar.setEnabled(true);

                        refreshMakeup(MakeupFragment.this);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Runs on the calling thread before executeOnExecutor returns, so the busy
                    // flag is set as soon as applySmoothing does.
                    loadingView.setVisibility(View.VISIBLE);
                    smoothSeekBar.setEnabled(false);
                    lipstickSeekBar.setEnabled(false);
                    blushSeekBar.setEnabled(false);
                    browSeekBar.setEnabled(false);
                    eyelashSeekBar.setEnabled(false);
                    eyeShadowSeekBar.setEnabled(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Copies the seek bar values into the engine, renders on a worker thread, then shows the
     * result. It does nothing while busy, so option changes made during a task stay in the engine
     * until the next render.
     */
    public final void applyMakeup() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            if (applyTask != null) applyTask.cancel(true);
            applyTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... args) {
                    // The engine renders with whatever fields the listeners and onPreExecute last
                    // wrote.
                    getEngine(MakeupFragment.this).render();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (getActivity() != null) {
                        loadingView.setVisibility(View.GONE);

                        // Update image
                        gpuImageView.setImage(getEngine(MakeupFragment.this).getResultBitmap());
                        // The image is shown before the controls are enabled again, and everything
                        // runs on the main thread after render.
                        smoothSeekBar.setEnabled(true);
                        lipstickSeekBar.setEnabled(true);
                        blushSeekBar.setEnabled(true);
                        browSeekBar.setEnabled(true);
                        eyelashSeekBar.setEnabled(true);
                        eyeShadowSeekBar.setEnabled(true);

                        // On the first result, play the sparkle effect
                        if (sparkleView.getVisibility() != View.VISIBLE) {
                            // Making sparkleView visible here is what stops this block from
                            // running again for this view.
                            sparkleView.setVisibility(View.VISIBLE);
                            // Posted so the animation starts after the newly visible view has been
                            // laid out.
                            sparkleView.post(new SparkleRunnable());

                            // Render once without saving a file
                            saveImage(true);

                            // Without eye features, select the first tab and remove the eye related tabs
                            if (!getEngine(MakeupFragment.this).hasEyeFeatures) {
                                // Tab 0 is selected before removal, so the current tab is one that
                                // stays.
                                tabLayout.getTabAt(0).select();
                                // Removed from the highest position down (7, 6, then 5), so each
                                // remaining ordinal still points at the intended tab when its turn
                                // comes.
                                tabLayout.removeTabAt(FeatureType.EYE_SHADOW.ordinal());
                                tabLayout.removeTabAt(FeatureType.EYElASH.ordinal());
                                tabLayout.removeTabAt(FeatureType.BROWS.ordinal());
                            }
                        }
                    }
                }

                // Replays the frame animation on sparkleView's background and plays the magic
                // sound once.
                class SparkleRunnable implements Runnable {
                    @Override
                    public void run() {
                        // The background of sparkleView must be an AnimationDrawable, or this cast
                        // throws.
                        AnimationDrawable sparkleDrawable = ((AnimationDrawable) sparkleView.getBackground());
                        // Stopping first makes start() replay from the first frame.
                        if (sparkleDrawable.isRunning()) sparkleDrawable.stop();
                        sparkleDrawable.start();
                        MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.magic);
                        // Released once the sound has played.
                        player.setOnCompletionListener(MediaPlayer::release);
                        player.start();
                    }
                }

                @Override
                protected void onPreExecute() {
                    // Runs on the main thread before render, so the engine sees the values of the
                    // seek bars at launch. With the defaults and a max of 100: lipstick 70 gives
                    // an intensity of 150, blush 60 gives an alpha of 0.12 (a fifth of the plain
                    // ratio), brow gives 0.6, and eyelash and eye shadow give 0.7.
                    super.onPreExecute();
                    // Update makeup parameters from the seek bars.
                    getEngine(MakeupFragment.this).lipstickIntensity = lipstickSeekBar.getProgress() + 80;

                    // Set blush alpha change according to the seekbar change.
                    getEngine(MakeupFragment.this).blushAlpha = blushSeekBar.getProgress() / (5.0f * blushSeekBar.getMax());

                    // Set brow alpha change according to the seekbar change.
                    getEngine(MakeupFragment.this).browAlpha = browSeekBar.getProgress() / (float) (browSeekBar.getMax());

                    // Set eyelash alpha change according to the seekbar change.
                    getEngine(MakeupFragment.this).eyelashAlpha = eyelashSeekBar.getProgress() / (float) (eyelashSeekBar.getMax());

                    // Set eye shadow alpha change according to the seekbar change.
                    getEngine(MakeupFragment.this).eyeShadowAlpha = eyeShadowSeekBar.getProgress() / (float) (eyeShadowSeekBar.getMax());

                    // Marks the fragment busy and locks every seek bar until onPostExecute.
                    loadingView.setVisibility(View.VISIBLE);
                    smoothSeekBar.setEnabled(false);
                    lipstickSeekBar.setEnabled(false);
                    blushSeekBar.setEnabled(false);
                    browSeekBar.setEnabled(false);
                    eyelashSeekBar.setEnabled(false);
                    eyeShadowSeekBar.setEnabled(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The output is rendered at the original bitmap's size, not the on-screen size. renderOnly
     * skips the file and gallery steps and returns null.
     */
    public final String renderToFile(boolean renderOnly) {
        // For example, a decoded bitmap of 1000 by 750 is captured at 1000 by 750, whatever the
        // on-screen size of the view.
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        String filePath = null;
        Bitmap resultBitmap;
        try {
            System.out.println("start:" + System.currentTimeMillis());
            // capture blocks the worker thread. A cancel(true) from a newer saveImage or from
            // onDestroy interrupts it, and the catch below then leaves filePath null.
            resultBitmap = gpuImageView.capture(width, height);

            System.out.println("complete: " + System.currentTimeMillis());
            if (!renderOnly) {
                // The path returned by saveBitmap is what is added to the gallery and handed on to
                // ResultFragment.
                filePath = imageManager.saveBitmap(resultBitmap, ImageManager.getInstance().getOutputFile(getActivity()).toString());
                imageManager.addToGallery(getActivity(), filePath);
            }
            // Recycled only after the file is written, since the capture is not used after this.
            resultBitmap.recycle();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public final void saveImage(final boolean renderOnly) {
        // A render-only call skips the busy check, because applyMakeup calls it right after its
        // own render completes.
        if (renderOnly || loadingView.getVisibility() != View.VISIBLE) {
            // A new call cancels any save still running, including a render-only one.
            if (saveTask != null) saveTask.cancel(true);
            saveTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... args) {
                    // Runs the capture and the optional file write off the main thread.
                    return renderInBackground(MakeupFragment.this, renderOnly);
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (getActivity() != null) {

                        // The controls are re-enabled even after a render-only run, which never
                        // disabled them.
                        loadingView.setVisibility(View.GONE);
                        smoothSeekBar.setEnabled(true);
                        lipstickSeekBar.setEnabled(true);
                        blushSeekBar.setEnabled(true);
                        browSeekBar.setEnabled(true);
                        eyelashSeekBar.setEnabled(true);
                        eyeShadowSeekBar.setEnabled(true);
                        // A path is returned only by a real save that finished. Render-only runs
                        // and interrupted captures return null and stay on this screen.
                        if (result != null) {
                            // With a network, an interstitial comes before the result screen;
                            // offline the result screen opens directly.
                            if (MakeupPlusApp.isNetworkAvailable(getContext())) {
                                openResultAd(result);
                            } else {
                                ((HostActivity) getActivity()).replaceFragment(ResultFragment.class.getName(), ResultFragment.newInstance(result, getImagePath(MakeupFragment.this)));
                            }
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Only a real save blocks the UI; the render-only warm-up runs without the
                    // busy flag.
                    if (!renderOnly) {
                        loadingView.setVisibility(View.VISIBLE);
                        smoothSeekBar.setEnabled(false);
                        lipstickSeekBar.setEnabled(false);
                        blushSeekBar.setEnabled(false);
                        browSeekBar.setEnabled(false);
                        eyelashSeekBar.setEnabled(false);
                        eyeShadowSeekBar.setEnabled(false);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // Scales the image size to fit inside the bounds, keeping the aspect ratio.
    public Point calculateFitSize(Point result, Point bounds) {
        // For example, an image of 1000 by 750 in bounds of 1080 by 1500 gives a ratio of 1.333
        // and a height of 810, which fits, so the result is 1080 by 810.
        float aspectRatio = result.x / ((float) result.y);
        float width = bounds.x;
        float height = width / aspectRatio;
        // For example, an image of 750 by 1000 in bounds of 1080 by 1200 first gives a height of
        // 1440, which is too tall, so the height becomes 1200 and the width 900.
        if (height > bounds.y) {
            height = bounds.y;
            width = height * aspectRatio;
        }
        // Fractions are dropped by the int casts, so the result can be a pixel under the exact
        // fit.
        return new Point((int) width, (int) height);
    }

    /**
     * Registers a one-shot layout listener that sizes the image frame to the bitmap's aspect ratio
     * and gives any freed height to the bottom toolbar. It needs originalBitmap to be set before
     * the first layout pass.
     */
    public final void setupLayoutListener(final View view) {
        if (view != null) {
            final ViewTreeObserver obs = view.getViewTreeObserver();
            // An observer that is no longer alive cannot take listeners, so nothing is sized in
            // that case.
            if (obs.isAlive()) {
                obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first pass. Newer platforms use the
                        // correctly spelled method and older ones the older name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // The full size of the frame before it is shrunk becomes the bounds for
                        // calculateFitSize.
                        setImageSize(MakeupFragment.this, new Point(view.getWidth(), view.getHeight()));
                        Point fitSize = calculateFitSize(new Point(getOriginalBitmap(MakeupFragment.this).getWidth(), getOriginalBitmap(MakeupFragment.this).getHeight()), getImageSize(MakeupFragment.this));
                        // setLayoutParams only requests a new layout, so view.getHeight() below
                        // still returns the height before the change.
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.width = fitSize.x;
                        params.height = fitSize.y;
                        view.setLayoutParams(params);

                        // Adjust layout if needed
                        if (view.getHeight() > fitSize.y) {
                            // Toolbar height plus the height the frame gives up. For example, a
                            // frame 1500 high fitted to 810 with a 200-high toolbar gives 890.
                            // That is over a third of 1500 (500), so the toolbar becomes 500 high.
                            // A fit of 1300 would give 400, which is used as is.
                            int surplus = bottomToolbar.getHeight() + view.getHeight() - fitSize.y;
                            if (surplus >= view.getHeight() / 3) {
                                bottomToolbar.getLayoutParams().height = view.getHeight() / 3;
                            } else {
                                bottomToolbar.getLayoutParams().height = surplus;
                            }
                            // Passing the same modified params back asks for a new layout.
                            bottomToolbar.setLayoutParams(bottomToolbar.getLayoutParams());
                        }
                    }
                });
            }
        }
    }

    /**
     * These static helpers give the inner classes and anonymous tasks access to fields and methods
     * of the given fragment.
     */
    public static MakeupEngine getEngine(MakeupFragment fragment) {
        return fragment.makeupEngine;
    }

    public static Bitmap getOriginalBitmap(MakeupFragment fragment) {
        return fragment.originalBitmap;
    }

    /**
     * Subject to applyMakeup's busy check, so a call during a running task renders nothing.
     */
    public static void refreshMakeup(MakeupFragment fragment) {
        fragment.applyMakeup();
    }

    /**
     * Subject to applySmoothing's busy check in the same way.
     */
    public static void refreshSmoothing(MakeupFragment fragment) {
        fragment.applySmoothing();
    }

    public static void setCurrentType(MakeupFragment fragment, FeatureType featureType) {
        fragment.selectType(featureType);
    }

    public static void onTabChanged(MakeupFragment fragment, boolean selected, int tabIndex) {
        fragment.updateTabIcon(selected, tabIndex);
    }

    public static void triggerSave(MakeupFragment fragment, boolean renderOnly) {
        fragment.saveImage(renderOnly);
    }

    public static String getImagePath(MakeupFragment fragment) {
        return fragment.imagePath;
    }

    public static String renderInBackground(MakeupFragment fragment, boolean renderOnly) {
        return fragment.renderToFile(renderOnly);
    }

    public static Point getImageSize(MakeupFragment fragment) {
        return fragment.imageSize;
    }

    /**
     * Stores the size on the fragment and returns the same Point.
     */
    public static Point setImageSize(MakeupFragment fragment, Point size) {
        fragment.imageSize = size;
        return size;
    }

    /**
     * Sets the brow style from the picked option and shows the brow bar unless the style is 0,
     * which means none.
     */
    public class BrowSelectListener implements OptionSelectListener {
        @Override
        public void onItemSelected(Object obj) {
            OptionItem item = (OptionItem) obj;
            // The field is written even if the render below is skipped as busy, so the next render
            // picks it up.
            getEngine(MakeupFragment.this).browStyle = item.value;
            refreshMakeup(MakeupFragment.this);
            if (getEngine(MakeupFragment.this).browStyle == 0) {
                browSeekBar.setVisibility(View.GONE);
            } else {
                browSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the blush colour and hides the blush bar when the colour is 0.
     */
    public class BlushSelectListener implements OptionSelectListener {
        @Override
        public void onItemSelected(Object obj) {
            OptionItem item = (OptionItem) obj;
            getEngine(MakeupFragment.this).blushColor = item.value;
            refreshMakeup(MakeupFragment.this);
            if (getEngine(MakeupFragment.this).blushColor == 0) {
                blushSeekBar.setVisibility(View.GONE);
            } else {
                blushSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets both eye shadow arrays from the option and hides the bar when the layers are null.
     */
    public class EyeShadowSelectListener implements OptionSelectListener {
        @Override
        public void onItemSelected(Object obj) {
            OptionItem item = (OptionItem) obj;
            getEngine(MakeupFragment.this).eyeShadowLayers = item.layers;
            getEngine(MakeupFragment.this).eyeShadowColors = item.layerColors;
            refreshMakeup(MakeupFragment.this);
            if (getEngine(MakeupFragment.this).eyeShadowLayers == null) {
                eyeShadowSeekBar.setVisibility(View.GONE);
            } else {
                eyeShadowSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the eyelash style and hides the eyelash bar when the style is 0.
     */
    public class EyelashSelectListener implements OptionSelectListener {
        @Override
        public void onItemSelected(Object obj) {
            OptionItem item = (OptionItem) obj;
            getEngine(MakeupFragment.this).eyelashStyle = item.value;
            refreshMakeup(MakeupFragment.this);
            if (getEngine(MakeupFragment.this).eyelashStyle == 0) {
                eyelashSeekBar.setVisibility(View.GONE);
            } else {
                eyelashSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Filters never go through the engine. The adapter position i picks the filter, which is
     * applied to the displayed image straight away.
     */
    public class FilterSelectListener implements FilterAdapter.FilterSelectCallback {
        @Override
        public void onFilterSelected(FilterManager.FilterItem item, int i) {
            gpuImageView.setFilter(FilterManager.createFilter(getActivity(), i));
        }
    }

    /**
     * Sets the iris style and asks for a render. Iris has no intensity bar.
     */
    public class IrisSelectListener implements OptionSelectListener {
        @Override
        public void onItemSelected(Object obj) {
            OptionItem item = (OptionItem) obj;
            getEngine(MakeupFragment.this).irisStyle = item.value;
            refreshMakeup(MakeupFragment.this);
        }
    }

    /**
     * Sets the lipstick colour and hides the lipstick bar when the colour is 0.
     */
    public class LipstickSelectListener implements OptionSelectListener {
        @Override
        public void onItemSelected(Object obj) {
            OptionItem item = (OptionItem) obj;
            getEngine(MakeupFragment.this).lipstickColor = item.value;
            refreshMakeup(MakeupFragment.this);
            if (getEngine(MakeupFragment.this).lipstickColor == 0) {
                lipstickSeekBar.setVisibility(View.GONE);
            } else {
                lipstickSeekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One listener per seek bar, holding the bar it was made for. It acts only when a drag is
     * released.
     */
    public class SeekBarListener implements BubbleSeekBar.OnProgressChangedListener {
        public BubbleSeekBar seekBar;

        public SeekBarListener(BubbleSeekBar seekBar) {
            this.seekBar = seekBar;
        }

        @Override
        public void onProgressChanged(int progress, float progressFloat) {
        }

        @Override
        public void getProgressOnActionUp(int progress, float progressFloat) {
            // The smoothing bar reruns smoothing, which then triggers a makeup render of its own.
            if (seekBar == smoothSeekBar) {
                refreshSmoothing(MakeupFragment.this);
                return;
            }
            // Each makeup bar just asks for a render, since applyMakeup reads all bar values at
            // start.
            if (seekBar == lipstickSeekBar || seekBar == blushSeekBar || seekBar == browSeekBar || seekBar == eyelashSeekBar || seekBar == eyeShadowSeekBar) {

                refreshMakeup(MakeupFragment.this);
            }

        }

        @Override
        public void getProgressOnFinally(int progress, float progressFloat) {
        }
    }

    /**
     * Closes the screen through the activity's back handling, used when no face is found.
     */
    public class BackPressRunnable implements Runnable {
        @Override
        public void run() {
            getActivity().onBackPressed();
        }
    }

    /**
     * Shows the original bitmap while the compare view is held, and switches back to the engine
     * result when it is released.
     */
    public class CompareTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On release the overlay is hidden and loaded with the current result again.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                compareView.setActivated(false);
                imageView.setVisibility(View.GONE);
                imageView.setImageBitmap(getEngine(MakeupFragment.this).getResultBitmap());
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                compareView.setActivated(true);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(getOriginalBitmap(MakeupFragment.this));
            }
            // Returning true claims the touch stream, which is what makes the later ACTION_UP
            // arrive here.
            return true;
        }
    }
}
