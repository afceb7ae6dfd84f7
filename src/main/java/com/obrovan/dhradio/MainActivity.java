/*
 * Runs the main screen of a streaming radio app. It fetches a station list into an endless
 * horizontal carousel and plays the picked station's stream through RadioManager. It then polls a
 * now-playing endpoint to show artist, title and cover in a sliding player panel, the notification
 * and the media session. onCreate wires things in a fixed order: radio manager, a two-second
 * connectivity timer, media session or remote control client, analytics, layout, the station and
 * ad requests, bottom navigation, then init and initListeners. Playback intent lives in shared
 * fields (statusPlay, statusPlayCnx, isplay) that the buttons, the timer, the audio focus listener
 * and the radio callbacks all read and write, and each now-playing round schedules the next one.
 */
package com.obrovan.dhradio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.mobiwise.library.radio.RadioListener;
import co.mobiwise.library.radio.RadioManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nineoldandroids.animation.Animator;
import com.onesignal.OneSignal;
import com.obrovan.dhradio.Holder.BottomNavigationViewHelper;
import com.obrovan.dhradio.antities.Biographie;
import com.obrovan.dhradio.antities.Current;
import com.obrovan.dhradio.antities.Live;
import com.obrovan.dhradio.fragment.FacebookFragment;
import com.obrovan.dhradio.fragment.InstagramFragment;
import com.obrovan.dhradio.fragment.MainFragment;
import com.obrovan.dhradio.fragment.RadioFragment;
import com.obrovan.dhradio.fragment.VideoFragment;
import com.obrovan.dhradio.helpers.AllSongListAdapter;
import com.obrovan.dhradio.helpers.BitmapPalette;
import com.obrovan.dhradio.helpers.PlayPauseView;
import com.obrovan.dhradio.helpers.PlaybackManager;
import com.obrovan.dhradio.slidingtabhelper.SlidingTabLayout;
import com.obrovan.dhradio.slidingtabhelper.ViewPagerAdapter;
import com.obrovan.dhradio.slidinguppanelhelper.SlidingUpPanelLayout;
import com.obrovan.dhradio.util.Constants;
import com.obrovan.dhradio.util.IcyStreamMeta;
import com.obrovan.dhradio.util.InternetConnexion;
import com.obrovan.dhradio.util.OnClearFromRecentService;
import com.obrovan.dhradio.util.Radio;
import com.obrovan.dhradio.util.WebRadio;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As RadioListener this activity receives start and stop events from RadioManager. Deprecated
 * platform APIs are used throughout, which the class-wide warning suppression covers: AsyncTask,
 * RemoteControlClient and the Apache HTTP client.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements RadioListener {
    private static final String TAG = "MainActivity";
    /**
     * Keys of the song maps handed to loadSongInfo; of these, only ARTIST_NAME, SONG_PATH,
     * SONG_DURATION and SONG_PROGRESS are read in this class.
     */
    public static final String SONG_ID = "songID";
    public static final String SONG_TITLE = "songTitle";
    public static final String ALBUM_NAME = "albumName";
    public static final String ARTIST_NAME = "artistName";
    public static final String SONG_DURATION = "songDuration";
    public static final String SONG_POS = "songPosInList";
    public static final String SONG_PROGRESS = "songProgress";
    public static final String DISPLAY_NAME = "displayName";

    public static final String SONG_PATH = "songPath";

    private Toolbar toolbar;
    private TextView txt_songartistname, txt_timetotal, txt_timeprogress, txt_songartistname_slidetoptwo;
    private TextView txt_playesongname,txt_playesongname1, txt_playesongname_slidetoptwo;
    private ImageView songAlbumbg;
    private SeekBar volControl;
    /**
     * Static so other classes can reach the carousel; init reads its layout height, so it must be
     * assigned before init runs.
     */
    public static RecyclerView recyclerView;
    /**
     * Static flag cleared by setPlayPauseView when a play/pause view exists and playback is not
     * running.
     */
    public static boolean shouldContinue;
    RelativeLayout revDHcarossel;
    RelativeLayout relative;
    private ImageView ivListBG, img_bottom_slideone, img_bottom_slidetwo;
    private ImageView imgbtn_downvolume, imgbtn_upvolume;
    private AllSongListAdapter mAllSongsListAdapter;
    ImageButton img;
    ImageButton buttonplay,buttonwebr,buttonwebl,search,exit,btn_frequence;
    private LinearLayout llBottomLayout;
    private PlayPauseView btn_playpause, btn_playpausePanel;
    private SeekBar seekBar;
    private RelativeLayout slidepanelchildtwo_topviewone, slidepanelchildtwo_topviewtwo;

    private SlidingUpPanelLayout mLayout;
    private static Context mContext;
    private ListView lv_songslist;

    SharedPreferences sharedPreferences;
    View bottom_playLayout;
    /**
     * Height of the carousel from its layout params, recorded by init.
     */
    public int revDHHeight;
    public int heightTopviewone;
    private Live live;
    AsyncCurrent currentTask;
    AsyncEquipeJson Listradio;
    AsyncBIO BIO;
    String LogoUrl, URLIMAGEENCOURS;
    int positionInList, positionrecycle;
    /**
     * Height of the bottom navigation, first read in init and then replaced by the measured value
     * once layout has run.
     */
    public int bottomheight;
    BottomNavigationView bottomNavigationView;
    WebView webview;
    TextView titre;
    private PlaybackManager playbackManager;
    private SharedPreferences sharedPref;
    Boolean isradio = true;
    /***
     * WEBRADIO
     ***/
    private String name = "Onda FM";
    /**
     * Station list filled by AsyncEquipeJson and shared by the carousel adapter, its bind step and
     * the click handler; every position in those places is reduced modulo its size.
     */
    private List<WebRadio> membres = new ArrayList<WebRadio>();
    private List<Radio> principale = new ArrayList<Radio>();
    /**
     * Stream URL that every start call uses; it is empty until the first station list arrives or a
     * station with a valid link is picked.
     */
    private String RADIO_URL = "";
    private String _url = "http://radio-portal.example/ws/live";
    private String imageradio;
    private boolean isExpand = false;
    CharSequence Titles[] = {"All Songs", "Playlists", "Favourites"};
    int Numboftabs = 3;
    private boolean iswebradio = false;
    private boolean loading = true;
    private List<Biographie> BioList;
    private List<Current> CurrentList;
    Bitmap coverBitmap;
    /**
     * Status value passed to RadioManager.updateNotification; set to 1 when a stream is started
     * from a button or a pick, and to 0 on reconnect and in onDestroy.
     */
    int statusnotif = 0;
    String title_artist, timestamp;
    public static final String PREFS_NAME = "MyPrefsFile";
    String song = "";

    RadioManager mRadioManager;
    String Titre = "", Chanteur = "", URLIMAGE = "";
    TextView detailtext, titredetail, textdetail, textdetail2, textnamedetail;
    Thread thread;
    /**
     * ID of the station whose now-playing data is polled; AsyncCurrent reads it through getID and
     * the adapter compares it to enlarge the current card.
     */
    public String IDradio = "1";
    /**
     * ID of the last station picked in the carousel; a second tap on the same station does not
     * restart anything.
     */
    public String pickedIDradio = "0";
    Typeface tf1, tf2;
    String duration;
    String Biotext = "";
    Biographie bio;
    Timer timer;
    Timer connectionTimer;
    AudioManager audioManager;
    private AudioManager mAudioManager;
    private int curVolume;
    public static final int PLACEHOLDER_START = 3000;
    public static final int PLACEHOLDER_END = 3001;
    public static final int CELL = 3002;
    /***
     * GOOGLE ANALYTICS
     ***/
    Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;
    Bundle bundle;
    private InternetConnexion internetConnexion;
    private MediaSession mMediaSession;
    private RemoteControlClient mRemoteControlClient;

    AlertDialog alertDialogafter;
    /**
     * True while a biography request or dialog is open, so the info button cannot open a second
     * one.
     */
    boolean etat_alert = false;

    /**
     * 1 while the user wants playback, 0 after a stop button, a permanent audio focus loss or a
     * stop not caused by lost connectivity; the timer and the focus listener restart only when it
     * is 1.
     */
    int statusPlay = 0;
    /**
     * "1" while now-playing data is available, "0" otherwise; saved to shared preferences on each
     * AsyncCurrent round.
     */
    String synchrolist = "0";
    boolean first = false;
    /**
     * Ad flag read from the verification response; only "1" opens the ad dialog.
     */
    String statusads = "0";
    Current current;

    /**
     * Delay in milliseconds before the next now-playing request, recomputed from the remaining
     * song time by AsyncCurrent.
     */
    int intervale = 1000;
    int idCurrentRadio = 0;

    ViewPagerAdapter adapter;
    ViewPager pager;
    /**
     * Cover URL last applied to the screen; AsyncCurrent compares the new one with it to skip
     * redundant downloads and updates.
     */
    String urlcover;
    int visibleItemCount, pastVisiblesItems, totalItemCount;
    private boolean mFocusChanged;
    private boolean mFocusGranted;

    IcyStreamMeta streamMeta;
    /**
     * Set true in onRadioStarted and false when the connectivity timer stops the stream.
     */
    boolean isplay = false;
    private AudioFocusChangeListenerImpl mAudioFocusChangeListener;
    boolean etatinternet = false;
    SlidingTabLayout tabs;
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    IntentFilter intentFilter;
    /**
     * 1 after the connectivity timer stopped the stream, 0 after it restarted it; onRadioStopped
     * reads it to keep statusPlay.
     */
    int statusPlayCnx = 0;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is fetched and this activity registered as listener before anything else, so
        // onRadioStarted and onRadioStopped are delivered from the first start; the connection
        // itself is opened in onResume.
        mRadioManager = RadioManager.with(this);
        mRadioManager.registerListener(this);
        mRadioManager.setLogging(true);
        startService(new Intent(this, OnClearFromRecentService.class));
        // Cancelled in onDestroy so the checks stop with the activity.
        connectionTimer = new Timer();
        // stops the stream when the connection drops and restarts it once it is back
        connectionTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                    // isOnline blocks while a ping runs; here it runs on the Timer's own thread,
                    // not the UI thread, and it can run twice in one tick when the first check
                    // finds the device online.
                    if (!isOnline() && isplay) {
                        mRadioManager.stopRadio();
                        // Marks the stop as caused by lost connectivity, so onRadioStopped leaves
                        // statusPlay at 1 and the next branch can resume.
                        statusPlayCnx = 1;
                        isplay = false;
                    } else if (isOnline() && statusPlayCnx == 1 && !isplay) {
                        // Resumes only if the user still wants playback; statusPlayCnx is reset
                        // only here, so while statusPlay is 0 the stream stays stopped even after
                        // the network returns.
                        if (statusPlay == 1) {
                            mRadioManager.startRadio(RADIO_URL);
                            statusPlayCnx = 0;
                            statusPlay = 1;
                            statusnotif=0;
                        }
                    }


            }
        }, 0, 2000);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Below API 21 a RemoteControlClient driven by a media-button broadcast is registered;
        // from 21 a MediaSession that handles transport controls is created and activated at once.
        // onDestroy releases whichever of the two was made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            {
                if (mRemoteControlClient == null) {
                    Log.d("init()", "API " + Build.VERSION.SDK_INT + " lower then 21");
                    Log.d("init()", "Using RemoteControlClient API.");
                    mRemoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(this, 0, new Intent(Intent.ACTION_MEDIA_BUTTON), 0));
                    mAudioManager.registerRemoteControlClient(mRemoteControlClient);
                }
            }
        } else {
            // The focus listener is created only in this branch, before requestAudioFocus and
            // abandonAudioFocus receive it.
            mAudioFocusChangeListener = new AudioFocusChangeListenerImpl();
            if (mMediaSession == null) {
                Log.d("init()", "API " + Build.VERSION.SDK_INT + " greater or equals 21");
                Log.d("init()", "Using MediaSession API.");
                mMediaSession = new MediaSession(this, "PlayerServiceMediaSession");
                mMediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
                mMediaSession.setActive(true);
            }
        }

        internetConnexion = new InternetConnexion(this);
        AppController application = (AppController) getApplication();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        bundle = new Bundle();
        mTracker = application.getDefaultTracker();
        sharedPreferences = getApplication().getSharedPreferences(Constants.SHARED_PREF_NAME,
                MODE_PRIVATE);
        // Station ID, name and sync flag are cleared on every launch, so readers of these keys see
        // no station until a pick, the panel listener or AsyncCurrent writes them again.
        sharedPreferences.edit().putString(Constants.SHARED_IDRadio, null).apply();
        sharedPreferences.edit().putString(Constants.SHARED_NameRadio, null).apply();
        sharedPreferences.edit().putString(Constants.SHARED_SynchroList, null).apply();
        // Both fonts are loaded once here and applied to the player texts in init and later
        // updates.
        tf1 = Typeface.createFromAsset(getAssets(), "FuturaStdBold.otf");
        tf2 = Typeface.createFromAsset(getAssets(), "FuturaStdMedium.otf");
        urlcover = "";
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        // Kept in a static field; setAllSongs and loadSongInfo use it as the adapter and palette
        // context.
        mContext = this;
        // Must come before every findViewById below and in init.
        setContentView(R.layout.activity_main);
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The player panel starts expanded, matching the radio tab loaded below.
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);


/**
 * INITIALISATION DES LAYOUTS
 */

        relative = (RelativeLayout) findViewById(R.id.webradio);

        recyclerView = (RecyclerView) findViewById(R.id.liste_equipe);
        // The station list and ad check are requested only when the network is up at this moment;
        // offline, a message dialog is shown, and nothing in this method asks again later.
        if (internetConnexion.isNetworkOnline()) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false);

            // A horizontal, non-reversed layout makes the list scroll sideways as a carousel.
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setBackgroundColor(Color.WHITE);
            VerificationAD aby_Verif = new VerificationAD();
            aby_Verif.execute();
            AsyncEquipeJson aby = new AsyncEquipeJson();
            aby.execute();
        }
        else {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Vérifier votre connexion internet");
            dialog.show();
        }

        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.getMenu().getItem(0).setChecked(true);
        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // post runs after the first layout pass, when the measured height is known; init reads
        // getHeight before that pass, which normally gives 0.
        bottomNavigationView.post(new Runnable() {
            @Override
            public void run() {
                // Get the height of the BottomNavigationView
                bottomheight = bottomNavigationView.getMeasuredHeight();
            }
        });
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);

        // Removes the padding of each item's large label so selected and unselected labels line
        // up.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View largeTextView = menuView.getChildAt(i).findViewById(R.id.largeLabel);

            if (largeTextView instanceof TextView) {
                largeTextView.setPadding(0, 0, 0, 0);
            }


        }
        // The radio tab is shown first, matching isradio starting true and the expanded panel.
        loadFragment(new RadioFragment());
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Each case sets isradio, reports the screen to both analytics trackers,
                        // loads its fragment and sets the panel state. Only the radio tab sets
                        // isradio true and expands the panel; AsyncCurrent and the panel listener
                        // check isradio before reloading RadioFragment or saving the station. The
                        // same bundle is reused, so ITEM_NAME is overwritten on each selection.
                        Fragment fragment = null;
                        switch (item.getItemId()) {
                            case R.id.navigation_home1:
                                fragment = new VideoFragment();
                                isradio = false;
                                mTracker.setScreenName("Accueil - Video");
                                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Accueil - Video");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                loadFragment(fragment);

                                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                return true;
                            case R.id.navigation_home:
                                fragment = new MainFragment();
                                isradio = false;
                                mTracker.setScreenName("Accueil - Actu");
                                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Accueil - Actu");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                loadFragment(fragment);
                                // Only the news tab also clears isExpand directly.
                                isExpand = false;
                                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                return true;
                            case R.id.navigation_dashboard1:
                                fragment = new RadioFragment();
                                isradio = true;
                                mTracker.setScreenName("Accueil - Radios");
                                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Accueil - Radios");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                loadFragment(fragment);
                                Log.e("test", "Amina");
                                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                                return true;
                            case R.id.navigation_dashboard:
                                fragment = new FacebookFragment();
                                isradio = false;
                                mTracker.setScreenName("Accueil - Facebook");
                                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Accueil - Facebook");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                loadFragment(fragment);
                                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                return true;
                            case R.id.navigation_notifications:
                                fragment = new InstagramFragment();
                                isradio = false;
                                mTracker.setScreenName("Accueil - Instagram");
                                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Accueil - Instagram");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                loadFragment(fragment);
                                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                return true;
                        }
                        // An unknown item ID returns false, so the item is not shown as selected.
                        return false;

                    }

                });
        // init must run first: initListeners attaches to views that init looks up.
        init();
        initListeners();

    }

    /**
     * The remaining RadioListener callbacks are left empty; the screen reacts only to
     * onRadioStarted and onRadioStopped.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onMetaDataReceived(String s, String s1) {

    }

    @Override
    public void onRadioConnected() {

    }

    @Override
    public void onRadioLoading() {

    }

    /**
     * Binds the layout's toolbar and installs it as the support action bar.
     */
    public void toolbarStatusBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }


    /**
     * Returns true only when a single ping to Constants.PingHost exits with status 0. A failure to
     * start or wait for the process counts as offline. The call blocks for the whole ping.
     */
    public static Boolean isOnline() {
        try {
            Process ping = Runtime.getRuntime().exec("ping -c 1 " + Constants.PingHost);
            return ping.waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Looks up the player and carousel views, sizes the square cover from the screen and sets the
     * initial texts and panel headers. It reads recyclerView and bottomNavigationView, so onCreate
     * must assign both first.
     */
    private void init() {

        lv_songslist = (ListView) findViewById(R.id.recycler_allSongs);
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        songAlbumbg = (ImageView) findViewById(R.id.image_songAlbumbg_mid);
        RelativeLayout DHcover = findViewById(R.id.DHcover);

        revDHcarossel = (RelativeLayout) findViewById(R.id.webradio);
        /**
         *  RECYCLE DU CAROSSEL
         */
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        revDHHeight = recyclerView.getLayoutParams().height;

        // Four carousel heights are kept free of the cover.
        int reservedHeight = recyclerView.getLayoutParams().height * 4;

        int widthLimit = (int) (metrics.widthPixels * 0.80);
        int heightLimit = screenHeight - reservedHeight;
        // The cover is square, with a side equal to the smaller of 80% of the screen width and the
        // height left after the reserved space; for example, width 1080 gives 864, and height 1920
        // minus 4 × 300 gives 720, so the cover is 720 × 720.
        DHcover.getLayoutParams().width = Math.min(widthLimit, heightLimit);
        DHcover.getLayoutParams().height = Math.min(widthLimit, heightLimit);

        bottomheight = bottomNavigationView.getHeight();

//ADD TEXTVIEW
        textdetail = (TextView) findViewById(R.id.detail);
        // Default label until a station is picked or now-playing data arrives.
        textdetail.setText("Onda FM");
        textdetail.setTypeface(tf1);
        bottom_playLayout = findViewById(R.id.bottom_playLayout);
        // Single-line layout: the label takes the full height of the bottom bar and is centered
        // vertically; AsyncCurrent switches to and from this layout depending on whether a title
        // is present.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textdetail.getLayoutParams();
        params.height = bottom_playLayout.getLayoutParams().height;
        params.topMargin = 0;
        textdetail.setLayoutParams(params);
        textdetail.setGravity(Gravity.CENTER_VERTICAL);
        textdetail2 = (TextView) findViewById(R.id.detail2);
        textdetail2.setTypeface(tf2);
        // The second line stays hidden until a title arrives.
        textdetail2.setVisibility(View.GONE);

        textnamedetail = (TextView) findViewById(R.id.detailplayer);
        textnamedetail.setTypeface(tf1);
        /**
         * INITIALISATION DES LAYOUTS
         */
        ivListBG = (ImageView) findViewById(R.id.iv_lvBG);
        img_bottom_slideone = (ImageView) findViewById(R.id.img_bottom_slideone);
        img_bottom_slidetwo = (ImageView) findViewById(R.id.img_bottom_slidetwo);
        llBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        txt_playesongname = (TextView) findViewById(R.id.txt_playesongname);
        txt_playesongname1 = (TextView) findViewById(R.id.txt_playesongname1);
        // The second song-name line is hidden until AsyncCurrent finds a title.
        txt_playesongname1.setVisibility(View.GONE);
        img=(ImageButton) findViewById(R.id.bottombar_play);
        buttonplay = (ImageButton) findViewById(R.id.btn_play);
        search = (ImageButton) findViewById(R.id.searchImageButton);
        btn_frequence = (ImageButton) findViewById(R.id.but_frequence);

        slidepanelchildtwo_topviewone = (RelativeLayout) findViewById(R.id.slidepanelchildtwo_topviewone);
        slidepanelchildtwo_topviewtwo = (RelativeLayout) findViewById(R.id.slidepanelchildtwo_topviewtwo);


        // Matches the expanded start: the expanded header shows and the collapsed one is hidden.
        slidepanelchildtwo_topviewone.setVisibility(View.INVISIBLE);
        slidepanelchildtwo_topviewtwo.setVisibility(View.VISIBLE);

    }

    /**
     * Read by AsyncCurrent when it builds its request path, so the next round follows the current
     * pick.
     */
    public String getID() {
        return IDradio;
    }

    /**
     * Wires the panel headers, the slide listener, the info, frequency and play buttons and the
     * song list; it assumes init has already found these views.
     */
    private void initListeners() {

        // Tapping the collapsed header expands the panel and sets the shared Listradio flag to
        // "NO".
        slidepanelchildtwo_topviewone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                Constants.Listradio = "NO";

            }
        });

        // Tapping the expanded header collapses the panel, sets Listradio to "YES" and, on the
        // radio tab only, saves the current station ID, name and sync flag.
        slidepanelchildtwo_topviewtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                Constants.Listradio = "YES";
                if (isradio == true) {
                    sharedPreferences.edit().putString(Constants.SHARED_IDRadio, IDradio).apply();
                    sharedPreferences.edit().putString(Constants.SHARED_NameRadio, name).apply();
                    sharedPreferences.edit().putString(Constants.SHARED_SynchroList, synchrolist).apply();
                }

            }
        });


        // The panel reports offset 0 when collapsed and 1 when expanded; the headers and the saved
        // station follow those states.
        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Fully collapsed: the collapsed header shows and, on the radio tab, the current
                // station is saved to preferences.
                if (slideOffset == 0.00) {
                    isExpand = false;
                    slidepanelchildtwo_topviewone.setVisibility(View.VISIBLE);
                    slidepanelchildtwo_topviewtwo.setVisibility(View.INVISIBLE);
                    if (isradio == true) {
                        Constants.Listradio = "YES";
                        sharedPreferences.edit().putString(Constants.SHARED_IDRadio, IDradio).apply();
                        sharedPreferences.edit().putString(Constants.SHARED_NameRadio, name).apply();
                        sharedPreferences.edit().putString(Constants.SHARED_SynchroList, synchrolist).apply();
                        isExpand = false;

                    }
                } else if (slideOffset > 0.00 && slideOffset < 1.00) {
                    // While sliding, the header of the state the panel is heading to is shown:
                    // from expanded (isExpand true) the collapsed header, from collapsed the
                    // expanded one.
                    if (isExpand) {
                        slidepanelchildtwo_topviewone.setVisibility(View.VISIBLE);
                        slidepanelchildtwo_topviewtwo.setVisibility(View.INVISIBLE);
                    } else {
                        slidepanelchildtwo_topviewone.setVisibility(View.INVISIBLE);
                        slidepanelchildtwo_topviewtwo.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Offset 1 or more: fully expanded.
                    Constants.Listradio = "NO";
                    isExpand = true;
                    slidepanelchildtwo_topviewone.setVisibility(View.INVISIBLE);
                    slidepanelchildtwo_topviewtwo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                isExpand = true;

            }

            @Override
            public void onPanelCollapsed(View panel) {
                isExpand = false;

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before the request starts and cleared when the dialog closes, so
                // repeated taps open only one dialog.
                if (etat_alert == false) {
                    etat_alert = true;
                    AsyncBIO BIO = new AsyncBIO();
                    BIO.execute();
                }
            }
        });
        btn_frequence.setOnClickListener(new View.OnClickListener() {
            // Opens the frequency screen and reports it to both analytics trackers.
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,FrequenceActivity.class);
                mTracker.setScreenName("Fréquence");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Fréquence");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                startActivity(intent);

            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The library's own play state decides whether this tap starts or stops, so both
                // play buttons stay consistent.
                if (mRadioManager.isPlaying() == false) {
                    statusPlay = 1;
                    // Offline, statusPlay is still set to 1 but nothing starts.
                    if (internetConnexion.isNetworkOnline()) {
                        mRadioManager.startRadio(RADIO_URL);
                        statusnotif=1;
                        // This icon is replaced by onRadioStarted once the stream has actually
                        // started.
                        img.setImageResource(R.drawable.play_petit);
                    }

                } else {
                    statusPlay = 0;
                    mRadioManager.stopRadio();
                    // onRadioStopped sets the final icon when the library reports the stop.
                    img.setImageResource(R.drawable.pause_petit);
                }
            }
        });
        // Same toggle as the small button, with the large icons; both buttons share statusPlay.
        buttonplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRadioManager.isPlaying() == false) {
                    statusPlay = 1;
                    if (internetConnexion.isNetworkOnline()) {
                        mRadioManager.startRadio(RADIO_URL);
                        statusnotif=1;
                        buttonplay.setImageResource(R.drawable.play_grand);
                    }

                } else {
                    statusPlay = 0;
                    mRadioManager.stopRadio();
                    buttonplay.setImageResource(R.drawable.pause_grand);
                }
            }
        });

        // Plays the entry of PlaybackManager.songsList at the tapped position, so the list adapter
        // must be built from that same list, as setAllSongs does.
        lv_songslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //the position of the clicked song
                PlaybackManager.playSong(PlaybackManager.songsList.get(position));

            }
        });

    }


    /**
     * Sets up the adapter of the song list
     */
    public void setAllSongs() {
        // The adapter uses the static context and the shared song list; the list view itself must
        // already be found by init.
        mAllSongsListAdapter = new AllSongListAdapter(mContext, PlaybackManager.songsList);
        lv_songslist.setAdapter(mAllSongsListAdapter);
    }

    /**
     * Shows the song name fields and extracts the palette from the song
     */

    public void loadSongInfo(HashMap<String, String> currentSong, boolean isPlaying) {
        // SONG_DURATION must be an integer string, otherwise parseInt throws
        // NumberFormatException; a missing SONG_PROGRESS is read as 0.
        Integer maxDuration, songProgress;

        String artistName = currentSong.get(ARTIST_NAME);

        String songPath = currentSong.get(MainActivity.SONG_PATH);
        maxDuration = Integer.parseInt(currentSong.get(SONG_DURATION));
        String timeprogress = currentSong.get(SONG_PROGRESS);
        songProgress = Integer.parseInt(timeprogress == null ? "0" : timeprogress);

        if (txt_playesongname != null) {

            // The displayed name is always the fixed station label, whatever the map holds.
            txt_playesongname.setText("Onda FM");
            txt_playesongname.setTypeface(tf1);
        }

        if (txt_playesongname1 != null) {
            txt_playesongname1.setTypeface(tf1);
            txt_playesongname1.setVisibility(View.GONE);
        }

        try {
            // Palette extraction runs on the song path; runtime errors are logged so a bad path
            // does not abort the update.
            BitmapPalette.getColorsFromBitmap(mContext, songPath, false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns milliseconds into minutes and zero-padded seconds: 125000 gives 125 s, which is 2:05.
     * Any value below 1000 returns 0:00.
     */
    public String calculateDuration(int duration) {
        if (duration / 1000 != 0) {
            duration = duration / 1000;
            int minutes = (duration / 60);
            int seconds = (duration % 60);

            return String.format("%d:%02d", minutes, seconds);
        } else {
            return "0:00";
        }
    }

    /**
     * With a palette bitmap available, the list background, cover and bottom images take the
     * blurred, medium and small bitmaps, and the bars and texts take the dark vibrant colors.
     * Without one, the logo URL is loaded with Glide, showing default_image on error.
     */
    public void setBitmapColors() {
        if (songAlbumbg != null) {
            if (BitmapPalette.mediumBitmap != null) {

                ivListBG.setImageBitmap(BitmapPalette.blurredBitmap);
                songAlbumbg.setImageBitmap(BitmapPalette.mediumBitmap);
                img_bottom_slideone.setImageBitmap(BitmapPalette.smallBitmap);
                img_bottom_slidetwo.setImageBitmap(BitmapPalette.smallBitmap);


                toolbar.setBackgroundColor(BitmapPalette.darkVibrantRGBColor);
                toolbar.setTitleTextColor(BitmapPalette.darkVibrantTitleTextColor);
                slidepanelchildtwo_topviewone.setBackgroundColor(BitmapPalette.darkVibrantRGBColor);
                slidepanelchildtwo_topviewtwo.setBackgroundColor(BitmapPalette.darkVibrantRGBColor);

                //Controls Txt
                txt_playesongname.setTextColor(BitmapPalette.darkVibrantBodyTextColor);
                txt_playesongname_slidetoptwo.setTextColor(BitmapPalette.darkVibrantBodyTextColor);
                txt_songartistname_slidetoptwo.setTextColor(BitmapPalette.darkVibrantBodyTextColor);
                llBottomLayout.setBackgroundColor(BitmapPalette.darkVibrantRGBColor);
            } else {

             Glide.with(getApplicationContext()).load(LogoUrl).error(R.drawable.default_image).skipMemoryCache(true).into(songAlbumbg);
             Glide.with(getApplicationContext()).load(LogoUrl).centerCrop().error(R.drawable.default_image).crossFade().into(img_bottom_slideone);

            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The radio service connection is opened only when the network is up when the screen
        // resumes.
        if (internetConnexion.isNetworkOnline()) {
           mRadioManager.connect();
        }


    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Back on an expanded panel only collapses it; otherwise the default handling runs and the
        // activity finishes.
        if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the radio connection, audio focus and the media session or remote control
        // client created in onCreate, then stops the background work.
        super.onDestroy();
        if (mRadioManager != null) {
            mRadioManager.disconnect();
        }

        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mAudioManager.unregisterRemoteControlClient(mRemoteControlClient);
        } else {
            mMediaSession.release();
        }
        statusnotif = 0;
        // Stops the connectivity checks so they cannot restart the stream after the screen is
        // gone.
        connectionTimer.cancel();
        if (currentTask != null) {
            // Cancelling marks the task, so the countdown it started does not launch another
            // round.
            currentTask.cancel(true);
        }
    }

    public void setPlayPauseView(boolean isPlaying) {
        // Clears shouldContinue only when a play/pause view exists and playback stopped.
        if (btn_playpause != null && !isPlaying) {
            shouldContinue = false;
        }
    }

    /**
     * Downloads the station list as a JSON array, builds one WebRadio per entry in membres, then
     * fills the carousel and takes the first station as the default logo and stream.
     */
    class AsyncEquipeJson extends AsyncTask<String, String, String> {
        String url = "http://api.music-feed.example/station/radios/";
        HttpResponse response;
        JSONObject json = null;
        /**
         * Starts as "1", so when the request fails the parse of "1" as an array throws
         * JSONException and membres is left unchanged.
         */
        String str = "1";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            url = "http://api.music-feed.example/station/radios/";
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpClient client = new DefaultHttpClient();
            HttpGet post = new HttpGet(url);


            if (isCancelled()) {
                return null;
            }

            try {
                response = client.execute(post);
                str = EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();
            if (str != null) {

                try {

                    JSONArray jsonarray = new JSONArray(str);
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        WebRadio leswebradio = new WebRadio();

                        if (jsonobject.has("id")) {
                            // The id is read as a string and converted to an int.
                            leswebradio.setId_web_radio(Integer.valueOf(jsonobject.getString("id")));
                        }
                        if (jsonobject.has("name")) {
                            leswebradio.setNom_web_radio(jsonobject.getString("name"));
                        }
                        if (jsonobject.has("cover")) {
                            // The cover is first stored as a plain string; if that string is
                            // itself a JSON object with a "600" entry, that entry replaces it
                            // below, while a plain URL fails to parse and keeps the first value.
                            leswebradio.setUrl_image_web_radio(jsonobject.getString("cover"));
                        }
                        if (jsonobject.has("description")) {
                            leswebradio.setDescription_web_radio(jsonobject.getString("description"));
                        }
                        if (jsonobject.has("cover")) {

                            try {
                                JSONObject obj = new JSONObject(jsonobject.getString("cover"));
                                if (obj.has("600")) {
                                    leswebradio.setUrl_image_web_radio(obj.getString("600"));
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                        }
                        // When several stream entries carry stream_url, the last one wins; an
                        // empty array leaves the link unset.
                        if (jsonobject.has("stream")) {

                            JSONArray child = jsonobject.getJSONArray("stream");
                            if (child.length() != 0) {
                                for (int j = 0; j < child.length(); j++) {

                                    JSONObject jobjectchild = child.getJSONObject(j);
                                    if (jobjectchild.has("stream_url")) {
                                        leswebradio.setLink_web_radio(jobjectchild.getString("stream_url"));

                                    }
                                }
                            }


                        }

                        // Entries are appended, so each run of this task adds to the existing
                        // list.
                        membres.add(leswebradio);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // With no stations, nothing changes and RADIO_URL stays as it was.
            if (membres.size() > 0) {
                // Until the user picks a station, the first entry supplies the logo and the stream
                // URL.
                LogoUrl = membres.get(0).getUrl_image_web_radio();
                RADIO_URL = membres.get(0).getLink_web_radio();
                Log.e("RadioURl", RADIO_URL);

                recyclerView.setAdapter(new EquipeRecycleViewAdapter(membres));
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                    }
                });

                // start near the middle so the carousel can be scrolled both ways
                int middle =
                        recyclerView.getAdapter().getItemCount() / 2 - 2;

                recyclerView.getLayoutManager()
                        .scrollToPosition(middle);
            }
        }
    }


    /**
     * Feeds the carousel with an endlessly repeated station list; every position is reduced modulo
     * the list size before use.
     */
    class EquipeRecycleViewAdapter
            extends RecyclerView.Adapter<MainActivity.EquipeCardViewHolder> {

        private List<WebRadio> list = new ArrayList<>();

        @NonNull
        @Override
        public MainActivity.EquipeCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;

            // Both placeholder types inflate the placeholder layout; any other type, including
            // CELL, gets a station card.
            switch (viewType) {
                case PLACEHOLDER_START:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_holder, parent, false);

                    break;
                case PLACEHOLDER_END:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_holder, parent, false);
                    break;
                case CELL:
                default:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.equipe_cell_photo, parent, false);
                    break;
            }
            MainActivity.EquipeCardViewHolder cardViewHolder = new MainActivity.EquipeCardViewHolder(itemView);
            cardViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            return cardViewHolder;


        }

        public EquipeRecycleViewAdapter(List<WebRadio> list) {
            this.list = list;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is a station card.
            return CELL;
        }

        @Override
        public void onBindViewHolder(@NonNull MainActivity.EquipeCardViewHolder holder, int position) {
            // Example with 5 stations: position 2503 maps to 2503 % 5 = 3; list and membres are
            // the same list, since onPostExecute passes membres in.
            positionInList = position % list.size();
            WebRadio fiche = membres.get(positionInList);
            holder.bind(fiche);
            // IDradio is parsed as an int and compared with the station's id; the current station
            // is enlarged and every other card is reset, because recycled views keep the scale of
            // their last use.
            if (fiche.getId_web_radio() == Integer.parseInt(IDradio)) {
                holder.itemView.setScaleX(EquipeCardViewHolder.scaleEnlarged);
                holder.itemView.setScaleY(EquipeCardViewHolder.scaleEnlarged);
            } else {

                holder.itemView.setScaleX(EquipeCardViewHolder.scaleReduced);
                holder.itemView.setScaleY(EquipeCardViewHolder.scaleReduced);
            }

        }

        @Override
        public int getItemCount() {
            // the list is repeated so that the carousel appears endless
            return membres.size() * 1000;
        }

    }

    /**
     * Holds one station card and handles taps, which switch the playing station, enlarge the
     * tapped card and fetch its cover.
     */
    class EquipeCardViewHolder extends RecyclerView.ViewHolder {

        private String _URL;
        private RelativeLayout cardView;
        private Context context;

        public ImageView imageView;
        public TextView nomTextView;
        Typeface tf1;
        protected boolean enlarged = false;
        boolean overlapCards = true;
        /**
         * Scale of the current station's card and of all others; the adapter and the click handler
         * both use these.
         */
        static final float scaleEnlarged = 1.2f;
        static final float scaleReduced = 1.0f;

        Animator currentAnimator;


        public EquipeCardViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            // The bold font is loaded again for every holder created.
            tf1 = Typeface.createFromAsset(context.getAssets(), "FuturaStdBold.otf");
            imageView = (ImageView) itemView.findViewById(R.id.web_radio_image);
            nomTextView = (TextView) itemView.findViewById(R.id.nom_web_radio);
            cardView = (RelativeLayout) itemView.findViewById(R.id.cardView_equipe);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();


                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    // The adapter position is reduced modulo the list size to find the station.
                    positionrecycle = pos % membres.size();
                    // Tapping the station that is already picked only expands the panel.
                    if (!pickedIDradio.equals(String.valueOf(membres.get(positionrecycle).getId_web_radio()))) {
                        statusnotif=1;
                        IDradio = String.valueOf(membres.get(positionrecycle).getId_web_radio());
                        pickedIDradio = String.valueOf(membres.get(positionrecycle).getId_web_radio());
                        name = membres.get(positionrecycle).getNom_web_radio().toString();
                        imageradio = membres.get(positionrecycle).getUrl_image_web_radio();

                        // The body runs only when the link is a valid URL, and every pass assigns
                        // the same values, so the outcome is RADIO_URL set to that link with the
                        // info button hidden; an invalid link keeps the previous RADIO_URL while
                        // the station name and ID still change.
                        for (int j = 0; j < membres.get(positionrecycle).getLink_web_radio().length() && URLUtil.isValidUrl(membres.get(positionrecycle).getLink_web_radio()); j++) {
                            statusPlay = 1;
                            RADIO_URL = membres.get(positionrecycle).getLink_web_radio();
                            search.setVisibility(View.INVISIBLE);


                        }

                        // Only cards attached to the RecyclerView are reset here; cards bound
                        // later get their scale from the IDradio check in onBindViewHolder.
                        for (int i = 0, ix = recyclerView.getChildCount(); i < ix; i++)
                        {

                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                            holder.itemView.setScaleX(scaleReduced);
                            holder.itemView.setScaleY(scaleReduced);

                        }


                        itemView.setScaleX(scaleEnlarged);
                        itemView.setScaleY(scaleEnlarged);
                        // The picked station is saved to preferences at once, before any
                        // now-playing round runs.
                        sharedPreferences.edit().putString(Constants.SHARED_IDRadio, IDradio).apply();
                        sharedPreferences.edit().putString(Constants.SHARED_NameRadio, name).apply();

                        textnamedetail.setText(name);
                        txt_playesongname.setText(name);
                        txt_playesongname1.setVisibility(View.GONE);
                        // Starting the stream leads to onRadioStarted, which begins a new
                        // now-playing polling chain for this station.
                        mRadioManager.startRadio(RADIO_URL);
                        Glide.with(getApplicationContext()).load(membres.get(positionrecycle).getUrl_image_web_radio()).centerCrop().error(R.drawable.default_image).crossFade().into(img_bottom_slideone);
                        String url = membres.get(positionrecycle).getUrl_image_web_radio();
                        // the cover is fetched off the main thread, before the now-playing task that follows
                        new AsyncTask<String, String, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(String... urls) {
                                return downloadCover(urls[0]);
                            }

                            @Override
                            protected void onPostExecute(Bitmap cover) {
                                // A failed download keeps the previous coverBitmap; on the first
                                // pick that is still null, so the cover view is cleared.
                                if (cover != null) {
                                    coverBitmap = cover;
                                }
                                songAlbumbg.setImageBitmap(coverBitmap);
                                // Refreshes the notification with the station name, the logo and
                                // the cover.
                                mRadioManager.updateNotification(name, title_artist, R.drawable.logo, coverBitmap);
                            }
                        }.execute(url);


                    }
                }
            });
        }

        /**
         * Sets the station name and loads its cover with Glide, showing default_image on error.
         */
        public void bind(WebRadio fiche) {

            if (nomTextView != null) {
                nomTextView.setTypeface(tf1);
                nomTextView.setText(fiche.getNom_web_radio());
            }
            // An empty cover URL leaves _URL unchanged, so the holder loads the URL it held
            // before.
            if (!fiche.getUrl_image_web_radio().isEmpty()) {
                _URL = fiche.getUrl_image_web_radio();
            }


            if (imageView != null) {
                Glide.with(this.context).load(_URL).centerCrop().error(R.drawable.default_image).crossFade().into(imageView);
            }
        }
    }

    /**
     * Downloads and decodes a cover; null when it can't be had, so the caller keeps the previous one.
     */
    private static Bitmap downloadCover(String url) {
        // getContent opens the connection and is cast to InputStream; try-with-resources closes
        // it. A malformed URL raises an IOException subclass and so also yields null, and
        // decodeStream returns null for data it cannot decode.
        try (InputStream in = (InputStream) new URL(url).getContent()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the content frame and adds the change to the back stack; commitAllowingStateLoss
     * does not throw when state has been saved, and AsyncCurrent calls this from async callbacks.
     */
    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Re-attaches a detached fragment as a back-stacked transaction, committed the same way as
     * loadFragment.
     */
    private void attachFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.attach(fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onRadioStarted() {
            // runOnUiThread makes the focus request, task start and icon changes run on the main
            // thread, whatever thread the library calls from.
            runOnUiThread(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // From API 26 focus is requested with a focus request for media playback of
                    // music that accepts delayed gain; older versions use the stream-based call.
                    // Both report changes to the same listener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        mAudioManager.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .build())
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                                .build());
                    } else {
                        mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC , AudioManager.AUDIOFOCUS_GAIN);
                    }
                    // Replacing currentTask here ends any earlier polling chain at its next
                    // countdown, so one start leaves one chain running.
                    currentTask = new AsyncCurrent();
                    currentTask.execute();
                    img.setImageResource(R.drawable.pause_petit);
                    buttonplay.setImageResource(R.drawable.pause_grand);
                    // Read by the connectivity timer to decide whether a lost connection should
                    // stop the stream.
                    isplay = true;
                }

            });

    }

    @Override
    public void onRadioStopped() {
        // Restores the play icons on both buttons on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                img.setImageResource(R.drawable.play_petit);
                buttonplay.setImageResource(R.drawable.play_grand);
                // a stop for a lost connection keeps statusPlay, so the stream restarts once it is back
                if (statusPlayCnx == 0) {
                    statusPlay=0;
                }
            }
        });

    }

    /**
     * Fetches the biography of the current artist and shows it as HTML in a dialog, falling back
     * to a fixed "unavailable" text.
     */
    class AsyncBIO extends AsyncTask<String, String, String> {
        private String url;
        HttpResponse response;
        JSONObject json = null;
        String str = "1";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Biotext = "";
            // Needs current from an earlier AsyncCurrent round; its artist ID goes into the
            // request path.
            url = "http://api.music-feed.example/station/biography/artist/" + current.getArtistID() + "/";

        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpClient client = new DefaultHttpClient();
            HttpGet post = new HttpGet(url);

            // The list is recreated on every run, so it holds at most the one entry parsed below.
            BioList = new ArrayList<Biographie>();
            if (isCancelled()) {
                return null;
            }


            try {
                response = client.execute(post);
                str = EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();

            try {


                // Expects a JSON array and reads only its first element; a missing "id" or a
                // non-array body throws JSONException, leaving Biotext empty so the dialog shows
                // the fallback.
                JSONArray jsonarray = new JSONArray(str);
                JSONObject jsonobject = jsonarray.getJSONObject(0);
                bio = new Biographie();
                bio.setId(jsonobject.getString("id"));
                if (jsonobject.has("artistid")) {
                    bio.setArtistid(jsonobject.getString("artistid"));
                }
                if (jsonobject.has("content")) {
                    bio.setLinked_header(jsonobject.getString("content"));
                    Biotext = jsonobject.getString("content");
                } else {
                    // Without "content" the fallback text is kept as HTML so the dialog renders it
                    // the same way as a real biography.
                    Biotext = "<div style=\"text-align: center\">Biographie indisponible</div>";
                }

                BioList.add(bio);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            // The dialog layout is inflated into a FrameLayout set as the dialog view, and the
            // window background is made transparent so only the layout's own background shows.
            FrameLayout frameView = new FrameLayout(MainActivity.this);
            dialogBuilder.setView(frameView);
            final AlertDialog alertDialog = dialogBuilder.create();
            LayoutInflater inflater = alertDialog.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.activity_detailartist, frameView);

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            detailtext = (TextView) dialoglayout.findViewById(R.id.detailtext);
            exit = (ImageButton) dialoglayout.findViewById(R.id.exit);


            titredetail = (TextView) dialoglayout.findViewById(R.id.titre_detail);
            // The heading copies whatever the player label shows: the artist, or the station name
            // when no song data is available.
            titredetail.setText(textdetail.getText());
            if (detailtext.getText().length() == 0) {
                detailtext.setText(Html.fromHtml("<div style=\"text-align: center\">Biographie indisponible</div>"));
            }
            // An empty biography shows the fallback; otherwise the HTML is parsed, in compact mode
            // from API 24 and with the older call below that.
            if (Biotext.isEmpty()) {
                detailtext.setText(Html.fromHtml("<div style=\"text-align: center\">Biographie indisponible</div>"));
            } else {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    detailtext.setText(Html.fromHtml(Biotext, Html.FROM_HTML_MODE_COMPACT));

                } else {
                    detailtext.setText(Html.fromHtml(Biotext));
                }

            }


            // Dismissing also triggers the dismiss listener below; both paths clear etat_alert so
            // the info button works again.
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss the Dialog
                    alertDialog.dismiss();
                    etat_alert = false;
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    etat_alert = false;
                }
            });
            alertDialog.show();


        }

    }

    /**
     * One round of now-playing polling: fetches the current song of the station from getID,
     * downloads its cover when the URL changed, updates the player, notification and media
     * session, then schedules the next round after intervale milliseconds.
     */
    class AsyncCurrent extends AsyncTask<String, String, String> {
        private String url;
        HttpResponse response;
        JSONObject json = null;
        String str = "1";
        Bitmap cover;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            // Reset each round, so a response without a cover leaves it empty.
            URLIMAGE = "";
            HttpClient client = new DefaultHttpClient();
            // The path is built at run time from getID, so the round after a pick queries the new
            // station.
            url = "http://api.music-feed.example/station/current/" + MainActivity.this.getID() + "/";
            HttpGet post = new HttpGet(url);

            CurrentList = new ArrayList<Current>();
            if (isCancelled()) {
                return null;
            }


            try {
                response = client.execute(post);
                str = EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();

            try {


                // Expects a JSON object and requires "artist"; a missing artist throws after
                // current was replaced, leaving later fields unset. A body that is not an object
                // keeps the previous round's current.
                JSONObject jsonobject = new JSONObject(str);
                current = new Current();
                if (jsonobject.has("success")) {
                    current.setEtat(jsonobject.getString("success"));
                }
                current.setartist(jsonobject.getString("artist"));
                if (jsonobject.has("title")) {
                    current.settitle(jsonobject.getString("title"));
                }
                if (jsonobject.has("song")) {
                    current.setSong(jsonobject.getString("song"));
                }
                if (jsonobject.has("artistID")) {
                    current.setArtistID(jsonobject.getString("artistID"));
                }
                if (jsonobject.has("timestamp")) {
                    current.settimestamp(jsonobject.getString("timestamp"));

                }
                if (jsonobject.has("duration")) {
                    current.setDuration(jsonobject.getString("duration"));
                }

                // The cover value is a JSON object held as a string, whose "600" entry becomes the
                // image URL.
                if (jsonobject.has("cover")) {
                    try {
                        JSONObject obj = new JSONObject(jsonobject.getString("cover"));
                        if (obj.has("600")) {
                            current.setCover(obj.getString("600"));
                            URLIMAGE = current.getCover();
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                CurrentList.add(current);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!URLIMAGE.equals(urlcover)) {
                // the new cover is fetched here, off the main thread
                cover = downloadCover(URLIMAGE);
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The station ID, name and sync flag are saved every round, even when the request
            // failed.
            sharedPreferences.edit().putString(Constants.SHARED_IDRadio, IDradio).apply();
            sharedPreferences.edit().putString(Constants.SHARED_NameRadio, name).apply();
            sharedPreferences.edit().putString(Constants.SHARED_SynchroList, synchrolist).apply();
            if (current == null) {
                // the first request failed: nothing to show, asked again below
            } else if (current.getEtat() != null && "false".equals(current.getEtat())) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textdetail.getLayoutParams();
                params.height = bottom_playLayout.getLayoutParams().height;
                params.topMargin = 0;
                textdetail.setLayoutParams(params);
                textdetail.setGravity(Gravity.CENTER_VERTICAL);
                textdetail.setText(name);
                textdetail2.setVisibility(View.GONE);
                txt_playesongname.setText(name);
                txt_playesongname1.setVisibility(View.GONE);
                mRadioManager.updateNotification("Live",statusnotif);
                synchrolist="0";
                sharedPreferences.edit().putString(Constants.SHARED_SynchroList, synchrolist).apply();
                if (isradio == true)
                    loadFragment(new RadioFragment());

            } else {
                timestamp = current.gettimestamp();
                duration = current.getDuration();

                // seconds left in the current song, used as the next refresh delay
                int time = (int) (System.currentTimeMillis() / 1000);
                int timeSys = Integer.parseInt(timestamp);
                int dureMil = Integer.parseInt(duration);
                int dure = dureMil / 1000;
                int tempsrestant = (timeSys + dure + 3) - time;
                // Example: timestamp 1000, duration "180000" ms (so dure is 180) and now 1100 give
                // tempsrestant = 1000 + 180 + 3 - 1100 = 83, which passes both checks, so the next
                // round comes after 83000 ms. A result of 4 or less, or one not below the song
                // length, keeps the previous intervale (1000 at start).
                if (tempsrestant > 4) {
                    if (tempsrestant < dure) {
                        intervale = tempsrestant * 1000;
                    }
                }
                synchrolist="1";
                sharedPreferences.edit().putString(Constants.SHARED_SynchroList, synchrolist).apply();
                // An unchanged cover URL counts as the same song and leaves the screen as it is.
                if (URLIMAGE.equals(urlcover)) {

                } else {
                    urlcover = URLIMAGE;
                    // An empty title shows the artist alone, centered on one line; otherwise the
                    // artist sits above the title with a 15 px top margin.
                    if (current.gettitle() != null && current.gettitle().equals("")) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textdetail.getLayoutParams();
                        params.height = bottom_playLayout.getLayoutParams().height;
                        params.topMargin = 0;
                        textdetail.setLayoutParams(params);
                        textdetail.setGravity(Gravity.CENTER_VERTICAL);
                        textdetail.setText(current.getartist());
                        textdetail2.setVisibility(View.GONE);

                    } else {

                        textdetail.setText(current.getartist());
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textdetail.getLayoutParams();
                        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        params.topMargin = 15;
                        textdetail.setLayoutParams(params);
                        textdetail.setGravity(Gravity.NO_GRAVITY);
                        textdetail2.setText(current.gettitle());
                        textdetail2.setVisibility(View.VISIBLE);

                    }
                    song = current.getSong();
                    String[] s = song.split("-");
                    txt_playesongname.setText(current.getartist());

                    // The second song-name line appears only when the title is not empty.
                    if (current.gettitle().length() != 0) {
                        txt_playesongname1.setVisibility(View.VISIBLE);
                        txt_playesongname1.setText(current.gettitle());
                    } else {
                        txt_playesongname1.setVisibility(View.GONE);
                    }
                    // A failed or skipped download keeps the previous cover bitmap.
                    if (cover != null) {
                        coverBitmap = cover;
                    }
                    // Metadata goes to the media session only above API 21 with Bluetooth A2DP
                    // audio on, with the station name as album and 1 for duration, position and
                    // track number.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && mAudioManager.isBluetoothA2dpOn() == true) {
                        onTrackChanged(current.gettitle(), current.getartist(), name, 1, 1, 1);
                    }

                    songAlbumbg.setImageBitmap(coverBitmap);
                    // The notification is updated only while the stream is playing.
                    if (mRadioManager.isPlaying()) {
                        mRadioManager.updateNotification(current.getartist(), current.gettitle(), R.drawable.logo, coverBitmap);
                    }

                    // On the radio tab each cover change reloads RadioFragment, adding another
                    // back stack entry each time.
                    if (isradio == true)
                        loadFragment(new RadioFragment());
                    // The info button is hidden and shown again one second later, but only if the
                    // cover view then holds an image.
                    search.setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    if (songAlbumbg.getDrawable() != null) {
                                        search.setVisibility(View.VISIBLE);
                                    }
                                }
                            },
                            1000);
                }
            }
            // Counts down intervale milliseconds with one-second ticks that do nothing; onFinish
            // starts the next round.
            new CountDownTimer(intervale, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // only the newest chain goes on, and none once the screen is destroyed
                    if (currentTask == AsyncCurrent.this && !isCancelled()) {
                        currentTask = new AsyncCurrent();
                        currentTask.execute();
                    }
                }

            }.start();

        }

    }

    /**
     * Shows a dialog holding a WebView that loads the ad page, with a close button that only
     * dismisses it.
     */
    private void pub() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        FrameLayout frameView = new FrameLayout(this);
        dialogBuilder.setView(frameView);
        final AlertDialog alertDialog = dialogBuilder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.activity_pub, frameView);

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webview = (WebView) dialoglayout.findViewById(R.id.webview);
        exit = (ImageButton) dialoglayout.findViewById(R.id.exit);

        // The cache is cleared before loading, so the ad page is fetched fresh each time;
        // JavaScript and DOM storage are enabled for it.
        webview.clearCache(true);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.loadUrl("http://radio-portal.example/ad/1");

        webview.setBackgroundColor(Color.TRANSPARENT);

        // Returning true after loading the link in the same WebView keeps every navigation inside
        // the dialog.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview1, String url) {
                webview1.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webview1, String s) {
                super.onPageFinished(webview1, s);
            }
        });


        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss the Dialog
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * Asks the ad endpoint whether an ad should be shown and opens the ad dialog when its status
     * is "1".
     */
    class VerificationAD extends AsyncTask<String, String, String> {
        private String url = "http://radio-portal.example/ad/verification/1";
        HttpResponse response;
        String str = "1";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpClient client = new DefaultHttpClient();
            HttpGet post = new HttpGet(url);

            if (isCancelled()) {
                return null;
            }


            try {
                response = client.execute(post);
                str = EntityUtils.toString(response.getEntity(), "UTF-8");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();

            try {


                // When the request fails, str stays "1", parsing it as an object throws, and
                // statusads stays "0", so no ad is shown.
                JSONObject jsonobject = new JSONObject(str);


                if (jsonobject.has("status")) {
                    statusads = jsonobject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (statusads.equals("1"))
                pub();
        }

    }

    /**
     * Trims the text and upper-cases its first character: "  radio " gives "Radio". A blank or
     * empty string makes substring throw.
     */
    public String upercasefirst(String text) {
        return text.trim().substring(0, 1).toUpperCase() + text.trim().substring(1);

    }


    /**
     * Publishes track metadata and a playing state: through RemoteControlClient below API 21,
     * otherwise through the MediaSession, with play as the only advertised action.
     */
    private void onTrackChanged(String track, String artist, String album, long duration, long currentPositionMillis, long id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            RemoteControlClient.MetadataEditor editor = mRemoteControlClient.editMetadata(true);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, track);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, id);
            editor.apply();

            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, currentPositionMillis, 1.0f);
        } else {
            MediaMetadata metadata = new MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, track)
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
                    .putString(MediaMetadata.METADATA_KEY_ALBUM, album)
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, duration)
                    .putLong(MediaMetadata.METADATA_KEY_TRACK_NUMBER, id)
                    .build();

            mMediaSession.setMetadata(metadata);
            PlaybackState playbackState = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY)
                    .setState(PlaybackState.STATE_PLAYING, currentPositionMillis, 1.0f, SystemClock.elapsedRealtime())
                    .build();
            mMediaSession.setPlaybackState(playbackState);
        }
    }

    /**
     * Reacts to audio focus changes from the requests in onRadioStarted: a permanent loss stops
     * the stream and clears the play intent, a gain restarts it only if statusPlay is still 1, and
     * a transient loss is ignored, so playback continues.
     */
    private class AudioFocusChangeListenerImpl implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS: {
                    mRadioManager.stopRadio();

                    statusPlay = 0;
                    break;
                }

                case AudioManager.AUDIOFOCUS_GAIN: {
                    if(statusPlay == 1) {
                        mRadioManager.startRadio(RADIO_URL);
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:{
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                onBackPressed();
                return true;
            }
            Log.i("BTN","backpressed: System.exit(0)");


            new AlertDialog.Builder(this)
                    .setTitle("Quitter")
                    .setMessage("Voulez vous vraiment quitter ?")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // System.exit ends the process at once, without running onDestroy.
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .create().show();
            return true;
        }
        return false;
    }



}
