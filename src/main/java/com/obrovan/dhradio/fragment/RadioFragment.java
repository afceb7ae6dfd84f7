/*
 * Shows a radio station's current track in a card, its recent tracks and upcoming tracks in two
 * list views, and can show an ad page in a WebView. onCreateView reads the station id and name
 * from shared preferences, falling back to defaults. When the device is online it starts four
 * AsyncTasks. Each task fetches JSON over HTTP in doInBackground and writes the parsed result into
 * fragment fields (statusads, current, LastList, SuivanteList). Its onPostExecute then runs on the
 * UI thread and pushes that data into the views. The default execute() uses the serial executor,
 * so the requests run one after another in the order they were started.
 */
package com.obrovan.dhradio.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obrovan.dhradio.Adapter.LastAdapter;
import com.obrovan.dhradio.Adapter.SuivanteAdapter;
import com.obrovan.dhradio.MainActivity;
import com.obrovan.dhradio.R;
import com.obrovan.dhradio.antities.Current;
import com.obrovan.dhradio.antities.Last;
import com.obrovan.dhradio.antities.Suivante;
import com.obrovan.dhradio.helpers.MovieAdapter;
import com.obrovan.dhradio.util.Constants;
import com.obrovan.dhradio.util.InternetConnexion;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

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
 * The fields below are shared between the UI thread and the tasks' background threads. Each task
 * writes its fields in doInBackground and reads them back in onPostExecute.
 */
public class RadioFragment extends Fragment {

	/**
	 * listView is filled by AsyncLast with recent tracks, and listView2 by AsyncSuivante with
	 * upcoming ones.
	 */
	private ListView listView,listView2;
	private MovieAdapter mAdapter;
	private Handler myHandler;
	Runnable myRunnable;
	SharedPreferences sharedPreferences;
	private OnFragmentInteractionListener mListener;
	AsyncCurrentRadio currentTask;
	String IDRadio,nameRadio;
	View v;
	String synchrolist ;
	ProgressDialog dialog;
	CardView card;
	ImageView imgcard;
	String Titre;
	TextView text1card,text2card;
	WebView webView;
	RelativeLayout relativewebview;
	/**
	 * Holds the title last accepted as new. AsyncCurrentRadio compares each fetched title against
	 * it to decide whether the card needs refreshing.
	 */
	String currentTitre="";
	private List<Current> CurrentList;
	boolean etat=false;
	/**
	 * statusads starts at "0" and is set by VerificationAD from the server's status field. Only
	 * the value "1" makes the ad WebView load.
	 */
	String islist,d,statusads="0";

	ScrollView scroll;
	/**
	 * Scratch value reused by all three track tasks while converting server timestamps in seconds.
	 */
	long timestamp;
	Current current;
	Last last;
	Suivante suivante;
	private List<Last> LastList;
	private List<Suivante> SuivanteList;
	public MainActivity mainactivity;

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	boolean onetime =false;
	private Handler handler;
	private InternetConnexion internetConnexion;

	/**
	 * Stores both strings in the arguments bundle so they survive fragment re-creation. onCreate
	 * reads them back into mParam1 and mParam2.
	 */
	public static RadioFragment newInstance(String param1, String param2) {
		RadioFragment fragment = new RadioFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);	
		
	    
		return fragment;
	}

	public RadioFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null when the fragment is built with the public constructor instead of
		// newInstance.
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_radio, container, false);
		// a new view shows the song even when it is the one the previous view showed
		currentTitre="";


		listView = (ListView) v.findViewById(R.id.movies_list);
		listView2 = (ListView) v.findViewById(R.id.movies_list2);
		card = (CardView) v.findViewById(R.id.cardview);
		imgcard = (ImageView) v.findViewById(R.id.mobileimage);
		text1card = (TextView) v.findViewById(R.id.textcard2);
		text2card = (TextView) v.findViewById(R.id.textcard3);
		webView = (WebView)v.findViewById(R.id.webview);
		scroll = (ScrollView)v.findViewById(R.id.scroll);
		relativewebview = (RelativeLayout)v.findViewById(R.id.relativewevview); 
		mainactivity =  (MainActivity) getActivity();
		handler = new Handler();
		internetConnexion = new InternetConnexion(getActivity());
		sharedPreferences= getActivity().getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);

		// The stored id is the switch. When it exists, the name and sync flag are read too and may
		// still be null if they were never saved. Otherwise station id "1" and a built-in name are
		// used.
		if(sharedPreferences.getString(Constants.SHARED_IDRadio,null) != null){
			IDRadio= sharedPreferences.getString(Constants.SHARED_IDRadio,null);
			nameRadio= sharedPreferences.getString(Constants.SHARED_NameRadio,null);
			synchrolist= sharedPreferences.getString(Constants.SHARED_SynchroList,null);
		}else {
			IDRadio="1";
			nameRadio="Sample Radio";
			synchrolist="0";
		}


		if(Constants.Listradio=="NO") { onDetach(); }
		
		// No request is made when offline, so the card and lists keep whatever the layout defines.
		if(internetConnexion.isNetworkOnline()) {
			new VerificationAD().execute();

			new AsyncCurrentRadio().execute();

			new AsyncLast().execute();

			new AsyncSuivante().execute();
		}
		// Posting defers the scroll until after layout, when the ScrollView has content to move.
		// The y offset is 2100 px.
		v.post(new Runnable() {
			public void run() {
				scroll.scrollTo(0, 2100);
			}
		});
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	/**
	 * Clears the interaction listener and cancels the task held in currentTask if it has not
	 * finished. cancel(true) also interrupts its thread.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		if(currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
			currentTask.cancel(true);	
		}
	}

	@Override
	public void onPause() 
	{ 
	   super.onPause();
	    // Both fields are checked for null because nothing is scheduled unless they were set.
	    if(myHandler!= null) {
	    	myHandler.removeCallbacks(myRunnable);	
		}
	    if(currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
	    	currentTask.cancel(true);	
		}
	}
	
	/**
	 * Re-applies the same 2100 px scroll each time the fragment returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
			currentTask.cancel(true);	
		}

		v.post(new Runnable() {
			public void run() {
				scroll.scrollTo(0, 2100);
			}
		});
	}
	/**
	 * Asks the server whether an ad should be shown and, if so, loads the ad page into the
	 * WebView.
	 */
	class VerificationAD extends AsyncTask<String, String, String> {
		HttpResponse response;
		/**
		 * If the request fails, str stays "1". new JSONObject("1") throws JSONException because a
		 * bare number is not an object, so statusads keeps its previous value.
		 */
		String str="1";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet("http://sampleradio.example/ad/verification/4");
			// Cancellation is checked only here, before the request; a cancel after this point
			// still finishes the request and parsing.
			if (isCancelled()) {
				return null;
			}
			try {
				response = httpClient.execute(httpget);

				str= EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// Runs after both catch blocks, so the connection manager is released whether or not
			// the request succeeded.
			httpClient.getConnectionManager().shutdown();


			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.has("status")){
					statusads =   jsonObject.getString("status");

				}

			}
			catch (JSONException e) {
				e.printStackTrace();

			}

			return null;
		}

		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);

			if(statusads.equals("1")) {

					webView.clearCache(true);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setDomStorageEnabled(true);
					webView.loadUrl("http://sampleradio.example/ad/4");
			
					webView.setBackgroundColor(Color.TRANSPARENT);
				// Bottom padding follows the activity's bottomheight minus 15, so a bottomheight
				// of 150 gives 135 px.
				relativewebview.setPadding(0, 0, 0, mainactivity.bottomheight-15);
					webView.setWebViewClient(new WebViewClient() {

						// Returning true after loading the URL keeps every link click inside this
						// WebView instead of handing it to another app.
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							view.loadUrl(url);
							return true;
						}
			
			
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
						}

					});

			}

		}			

	}
	
	
	/**
	 * Fetches the track now playing and decides, through the etat code, how the card must change.
	 */
	class AsyncCurrentRadio extends AsyncTask<String, String, String> {
		JSONObject json = null;
		HttpResponse response;
		String str="1";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet("http://api.streamdata.example/sampleradio/current/"+IDRadio+"/");

			// A fresh list is made on every run, so each run's result is held separately from
			// earlier ones.
			CurrentList = new ArrayList< Current>();

			if (isCancelled()) {
				return null;
			}

			try {
				response = httpClient.execute(httpget);

				str= EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();


			// str is null only if reading the entity returned null. A failed request leaves "1",
			// which then fails to parse below.
			if(str != null) {

				try {
					JSONObject jsonObject = new JSONObject(str);
					current = new Current();
					// etat codes: "1" means the response had no title, "2" a new title, "0" the
					// same title as already shown. With currentTitre "" and title "A" the code is
					// "2" and currentTitre becomes "A"; a next response with "A" gives "0".
					current.setEtat("1");

					if (jsonObject.has("title")) {
						current.settitle(jsonObject.getString("title"));

						if(!currentTitre.equals(jsonObject.getString("title"))) { 
							currentTitre=jsonObject.getString("title");

							if (jsonObject.has("artist")) {

								current.setartist(jsonObject.getString("artist"));
							}

							if (jsonObject.has("timestamp")) {
								timestamp = Long.parseLong(jsonObject.getString("timestamp"));
								// The server value is in seconds, so it is multiplied by 1000
								// before comparing with the clock. A track from 120 s ago yields
								// text like "2 minutes ago", with minute resolution.
								CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(timestamp * 1000, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
								current.settimestamp(""+relativeTime);

							}

							if(jsonObject.has("cover")) { 

								try {
									// cover holds a nested JSON object, and only its value under
									// key "600" is used as the image URL. A parse error there
									// skips the cover but keeps the rest of the track.
									JSONObject innerJson =  new JSONObject(jsonObject.getString("cover"));

									if(innerJson.has("600")) {

										current.setCover(innerJson.getString("600"));

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							current.setEtat("2"); 

						}else {
							current.setEtat("0");
						}
					}

					CurrentList.add(current);

				}

				catch (JSONException e) {
					e.printStackTrace();
				}

			}

			return null;
		}

		protected void onPostExecute(String result) 
		{


			super.onPostExecute(result);
			Log.e("acmecompteur","acmeweb");
			// current stays null when the response could not be parsed
			if(getContext()!= null && current != null) {

				// Only etat "2" repaints artist, title and cover, so a repeated title ("0") leaves
				// the card untouched.
				if (current.getEtat()=="2") { 

					text1card.setText(current.getartist());
					text2card.setText(current.gettitle());

					// Disk and memory caching are both off, so a cover at a reused URL is always
					// fetched again. On failure the default drawable is shown.
					Glide.with(getContext())
							.load(current.getCover())
							.error(R.drawable.default_image)
							.diskCacheStrategy(DiskCacheStrategy.NONE )
							.skipMemoryCache(true )
							.into(imgcard);

				} else

				if(current.getEtat() == "1") {

					// With no title in the response, the card shows the station name alone, bold
					// and centered vertically, and hides the second line.
					text1card.setText(nameRadio);
					text1card.setTypeface(null, Typeface.BOLD);
					text1card.setGravity(Gravity.CENTER_VERTICAL);
					RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) text1card.getLayoutParams();
					relativeParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
					relativeParams.topMargin=20;

					text1card.setLayoutParams(relativeParams);

					text2card.setVisibility(View.GONE);

					text2card.setTypeface(null, Typeface.BOLD);
				}

		
			}

		}			

	}
	/**
	 * Fetches the upcoming tracks as a JSON array and fills listView2 with one Suivante per
	 * element.
	 */
	class AsyncSuivante extends AsyncTask<String, String, String> {
		JSONObject json = null;
		HttpResponse response;
		String str="1";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet("http://api.streamdata.example/sampleradio/next/"+IDRadio+"/");

			SuivanteList = new ArrayList<Suivante>();

			try {
				response = httpClient.execute(httpget);

				str= EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();


			try {
				JSONArray jsonarray = new JSONArray(str);

				if(jsonarray.length() != 0) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);

						suivante = new Suivante();

						if (jsonobject.has("artist")) {
							suivante.setartist(jsonobject.getString("artist"));
						}

						if (jsonobject.has("title")) {

							suivante.settitle(jsonobject.getString("title"));

						}

						// After the loop, Titre holds the last element's title; optString gives an
						// empty string when the key is missing.
						Titre = jsonobject.optString("title");

						// Some elements carry the string "false" instead of a timestamp. Those get
						// no relative time rather than failing in parseLong.
						if (jsonobject.has("timestamp")&& !jsonobject.getString("timestamp").equals("false")) {
							timestamp = Long.parseLong(jsonobject.getString("timestamp"));
							CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(timestamp * 1000, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
							suivante.settimestamp(""+relativeTime);

						}

						if(jsonobject.has("cover")) { 

							try {
								JSONObject innerJson =  new JSONObject(jsonobject.getString("cover"));

								if(innerJson.has("600")) {

									suivante.setCover(innerJson.getString("600"));

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						SuivanteList.add(suivante);
					}
				}

			}
			catch (JSONException e) {
				e.printStackTrace();
			}


			return null;
		}

		protected void onPostExecute(String result) 
		{


			super.onPostExecute(result);

			// getActivity is null once the fragment is detached, and the adapter needs a context,
			// so the list is then left unchanged.
			if(getActivity()!= null) {

				SuivanteAdapter dataAdapter = new SuivanteAdapter(getActivity(),SuivanteList);

				listView2.setAdapter(dataAdapter);

			}

		}

	}
	/**
	 * Fetches the recently played tracks and fills listView with them.
	 */
	class AsyncLast extends AsyncTask<String, String, String> {
		JSONObject json = null;
		HttpResponse response;
		String str="1";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet("http://api.streamdata.example/sampleradio/last/"+IDRadio+"/");

			LastList = new ArrayList<Last>();

			try {
				response = httpClient.execute(httpget);

				str= EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();


			try {
				JSONArray jsonarray = new JSONArray(str);
				if(jsonarray.length() != 0) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);

						last = new Last();

						if (jsonobject.has("artist")) {
							last.setartist(jsonobject.getString("artist"));
						}

						if (jsonobject.has("title")) {

							last.settitle(jsonobject.getString("title"));

						}

						if (jsonobject.has("timestamp")) {
							timestamp = Long.parseLong(jsonobject.getString("timestamp"));

							// FORMAT_ABBREV_RELATIVE shortens the text, for example "5 mins ago"
							// instead of "5 minutes ago".
							CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(timestamp * 1000, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);

							last.settimestamp(""+relativeTime);
						}

						if(jsonobject.has("cover")) { 

							try {
								JSONObject innerJson = new JSONObject(jsonobject.getString("cover"));

								if(innerJson.has("600")) {

									last.setCover(innerJson.getString("600"));

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						LastList.add(last);
					}
				}

			}
			catch (JSONException e) {
				e.printStackTrace();
			}


			return null;
		}

		protected void onPostExecute(String result) 
		{

			super.onPostExecute(result);

			// Reverses the parsed order so the array's last element is shown first. The list is
			// never null here because doInBackground always creates it.
			Collections.reverse(LastList);

			if(getActivity()!= null) {
				LastAdapter dataAdapter = new LastAdapter(getActivity(),LastList);

				listView.setAdapter(dataAdapter);

			}


		}		
		

	}
	/**
	 * Converts a timestamp in seconds to hours and minutes in the device time zone. For example,
	 * 3600 gives "01:00" when that zone is UTC.
	 */
	public String getDatafTimeStamp(long timeStamp) {



		Date dateTime = new Date(timeStamp * 1000L);
		return new SimpleDateFormat("HH:mm").format(dateTime);
	}
	/**
	 * Callback type for the host; onButtonPressed forwards a Uri to it only while mListener is
	 * set.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}





}
