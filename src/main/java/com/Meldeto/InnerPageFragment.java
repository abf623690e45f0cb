/*
 * Shows one ListMapper entry's image in a WebView page and, on tap, opens that entry's data in the
 * activity named by ActivityState. newInstance hands the page its index and list, onCreate reads
 * the index back, and onCreateView picks the entry and wires up the WebView. The WebViewClient
 * callbacks share the loadingFinished and redirect flags, so the progress bar is only hidden when
 * a load finishes without a redirect in between. A tap reads a cached file when one exists.
 * Otherwise it checks the connection and runs a SyncRequest, whose callback may write the cache
 * and then starts the activity.
 */
package com.Meldeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.Interfaces.NetworkCheck;
import com.Interfaces.ProcessEndResponse;
import com.Cyretro.ListMapper;
import com.Rentarex.SyncRequest;
import com.Utilities.ActivityState;
import com.Utilities.NetworkConnection;
import com.Utilities.Utility;
import com.priviren.kantipur.R;

import java.io.File;
import java.util.ArrayList;

public class InnerPageFragment extends Fragment {
	public static final String ARG_PAGE = "ARG_PAGE";
	/**
	 * Each page keeps the list that its newInstance call passed in, and uses the activity that it
	 * is shown in.
	 */
	private ArrayList<Object> listItems;
	private Activity mActivity;
	
	private int mPage;
	/**
	 * loadingFinished and redirect are shared by the three WebViewClient callbacks below to tell a
	 * final page load from an interrupted one.
	 */
	boolean loadingFinished = true;
	boolean redirect = false;
	ListMapper objMapper;
	
	/**
	 * Only the page index goes into the arguments bundle. The list and activity live in the
	 * fields above; the instance is retained when its activity is recreated, so it keeps the list.
	 */
	public static InnerPageFragment newInstance(int page, ArrayList<Object> list, Context context) {
		
		InnerPageFragment fragment = new InnerPageFragment();
		fragment.listItems = list;
		fragment.mActivity = (Activity) context;
		
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		// The page index is read back from the bundle that newInstance filled.
		mPage = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A retained instance is shown in the activity that replaced the one it was made for.
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.web_fragment_page, container, false);
		
		try{
			// An index past the end falls back to the last entry; for example, with 5 entries,
			// page 7 shows entry 4. A null list returns the bare layout with no WebView setup.
			if(mPage >= listItems.size())
				objMapper = (ListMapper)listItems.get(listItems.size()-1);
			else 
				objMapper = (ListMapper)listItems.get(mPage);
		}catch(NullPointerException e){return view;}
		
		WebView webViewPlugin = (WebView) view.findViewById(R.id.web_view);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
       
        webViewPlugin.setWebViewClient(new WebViewClient(){
        	public boolean shouldOverrideUrlLoading(WebView view, final String urlNewString) {

				// A new URL requested before the previous load finished marks a redirect.
				if(!loadingFinished) {
					redirect = true;
				}

				loadingFinished = false;
				// Every link is loaded inside this same WebView; returning true tells the WebView
				// the app has handled it.
				view.loadUrl(urlNewString);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingFinished = false;
			}

			@Override
			public void onPageFinished(WebView view, final String urlNewString) {
				// Trace: load A starts, then B is requested before A ends, which sets redirect.
				// A's finish leaves loadingFinished false and clears redirect, and B's finish then
				// sets loadingFinished and hides the progress bar.
				if(!redirect){
					loadingFinished = true;
				}		
				
				if(loadingFinished && !redirect){
					progressBar.setVisibility(View.GONE);
					webViewPlugin.setVisibility(View.VISIBLE);
				} else{
					redirect = false;
				}
			}
        });
        
        webViewPlugin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Taps do nothing when the entry's data URL is null or empty.
				if(!"".equals(objMapper.getDataURL()) && objMapper.getDataURL()!=null) {
					try {
											
						// The request is built before the cache test but only runs in the online
						// branch. Its callback expects a String[] whose first element is the
						// response body.
						SyncRequest asyncTask = new SyncRequest(mActivity, new ProcessEndResponse() {
							@Override
							public void processFinish(Object output) {
								try {
									
									String[] moModels = (String[]) output;
									
									// The body is written to eKantipur/<cacheName> only when the
									// cache flag is the string "true", before the activity starts.
									if("true".equals(objMapper.getCache()) && objMapper.getDataURL() != null) {
										Utility.WriteFile(mActivity,"eKantipur",objMapper.getCacheName(),moModels[0].toString());
									}
																		
									Intent mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
									mainIntent.putExtra("title", objMapper.getTitle());
									mainIntent.putExtra("image", objMapper.getImage());
									mainIntent.putExtra("view_type", objMapper.getViewType());
									mainIntent.putExtra("window_title", objMapper.getWindowTitle());
									mainIntent.putExtra("popup_url", objMapper.getPopURL());
									mainIntent.putExtra("data", moModels[0].toString());								
									mActivity.startActivity(mainIntent);
								} catch (Exception e) {
									Utility.showAlert(mActivity, e.getMessage());
								}
							}
						});
						
						File cacheDirectory = new File(Utility.getCacheDirectory(mActivity), "eKantipur/"+objMapper.getCacheName());
						// Use the cached copy when one exists, otherwise fetch it once online
						if (("true".equals(objMapper.getCache()) || objMapper.getDataURL() != null) && cacheDirectory.exists()) {

							String data = Utility.ReadFile(mActivity, "eKantipur/"+objMapper.getCacheName());

							Intent mainIntent = new Intent(mActivity, Class.forName(ActivityState.getNONBGActivity()));
							mainIntent.putExtra("title", objMapper.getTitle());
							mainIntent.putExtra("image", objMapper.getImage());
							mainIntent.putExtra("view_type", objMapper.getViewType());
							mainIntent.putExtra("window_title", objMapper.getWindowTitle());
							mainIntent.putExtra("popup_url", objMapper.getPopURL());
							mainIntent.putExtra("data", data);
							mActivity.startActivity(mainIntent);
						} else {

							// CheckConnection gets the offline title and message strings; its
							// processFinish callback runs the request with the entry's data URL,
							// and exceptions there are dropped.
							NetworkConnection.CheckConnection(
									mActivity,
									mActivity.getResources()
											.getString(R.string.APP_IS_OFFLINE_TITLE),
									mActivity.getResources()
											.getString(R.string.APP_IS_OFFLINE_MESSAGE),
									new NetworkCheck() {

										@Override
										public void processFinish(Object object) {
											try {
												asyncTask.execute(new String[]{objMapper.getDataURL()});
											} catch (Exception e) {
											}
										}

										@Override
										public String endProcess() {
											return null;
										}

										@Override
										public void onCancel() {

										}
									},
									null, false
							);
						}


						
					} catch(Exception e) {
						// Failures such as an unknown activity class or a failed file read show
						// their message in an alert.
						Utility.showAlert(mActivity, e.getMessage());
					}
				}
			}
		});

	    // Zoom controls, overview mode and a wide viewport let the full-width image fit the page
	    // and be zoomed.
	    webViewPlugin.getSettings().setBuiltInZoomControls(true);
	    webViewPlugin.getSettings().setLoadWithOverviewMode(true);
	    webViewPlugin.getSettings().setUseWideViewPort(true);  
	    
	    	// The page is inline HTML with a white background and the entry's image URL set as the
	    	// src of one image at 100% width; the base URL is null.
	    	webViewPlugin.loadDataWithBaseURL(null, "<html><head></head><body style='background:#fff;'><img style='width:100%;' src='"+objMapper.getImage()+"'/></body></html>", "text/html", "UTF-8", null);
	   
		return view;
	}
}
