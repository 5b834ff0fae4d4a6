/*
 * Turns the static seriesData JSON into a series preview. loadSeriesData builds one list for
 * PreviewFragmentLabel3: an optional trailer, a favorite toggle, then "seasons" entries sorted by
 * val2. It also binds the metadata. loadEpisodes requests a chosen entry's episodes through a
 * PreviewTask, fills EpisodeFragment from the response and fades in the episode overlay with
 * setOverlayVisible. If the request fails, it stores error texts as preferences, opens
 * ErrorActivity and finishes MainActivity. Only one loadTask is held at a time, and a new request
 * cancels one still pending or running. The static menuShown flag, reset for each series, lets the
 * first successful episode load move focus to EpisodeFragment.
 */
package app.browse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.RequestHelper;

import com.sellanix.taskmodule.model.PreviewDto;
import app.remote.tasks.PreviewTask;
import com.lorbedor.tv.ErrorActivity;
import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.fragment.EpisodeFragment;
import com.lorbedor.tv.fragment.PreviewFragmentLabel3;
import com.lorbedor.tv.model.EpisodeModel;
import com.lorbedor.tv.model.PreviewInfoModel;
import com.lorbedor.tv.model.PreviewModel;
import com.lorbedor.tv.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesPreviewFragment extends Fragment {
	
	//	Basic references to handle preview
	public static JSONObject seriesData;				//	received JSONObject with series information
	public static PreviewInfoModel previewInfo; 	//	model binder for preview info
	public static SeriesPreviewFragment instance = null;	//	last created instance
	public static String firstOption;
	public static String firstVal1;

	//	UI widgets
	public View rootView;
	public TextView titleView;
	public TextView yearView;
	public TextView durationView;
	public TextView ratingView;
	public TextView dateAddedView;
	public TextView genreView;
	public TextView descriptionView;
	public ImageView backgroundImage;
	public RelativeLayout episodeLayout;
	
	//	Sub-tasks to load episode data and overlay visibility handler
	public PreviewTask loadTask;
	public Handler hideHandler;
	public static boolean menuShown = false;
	
	/**
	 * Cancels the task only while it is pending or running; the overlay is faded out in every
	 * case.
	 */
	public void cancelLoad () {
		//	Cancel any pending task
		if (loadTask != null)
		{
			if (loadTask.getStatus() == AsyncTask.Status.PENDING || loadTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				loadTask.cancel(true);
			}
		}
		setOverlayVisible(false);
	}
	
	public void loadSeriesData () {
		try {
			// Cleared so the next successful episode load for this series hands focus to
			// EpisodeFragment again.
			menuShown = false;
			PreviewFragmentLabel3.instance.clearItems();
			EpisodeFragment.instance.clearEpisodes();
			JSONObject itemObj = seriesData.getJSONArray("data").getJSONObject(0);
			JSONArray seasonsArr = seriesData.getJSONArray("seasons");

			//	Check if user already has item on favorites list
			boolean alreadyInFavList = false;
			if (itemObj.has("fav"))
			{
				if (itemObj.getString("fav").equals("1"))
				{
					alreadyInFavList = true;
				}
			}

			//	First option to be selected by default
			firstVal1 = "";
			// firstVal1 is not filled in this method; the first parsed episode in loadEpisodes'
			// callback sets it while it is still empty.
			firstOption = "";

			//	List of preview items
			List <PreviewModel> items = new ArrayList<PreviewModel>();

			//	Trailer (if there exist)
			if (seriesData.getJSONArray("trailer").length() > 0)
			{
				JSONObject objTrailer = seriesData.getJSONArray("trailer").getJSONObject(0);
				PreviewModel newModel = new PreviewModel(objTrailer.getString("leyenda"), "trailer");
				newModel.setOption(objTrailer.getString("idopt"));
				newModel.setVal1(objTrailer.getString("val1"));
				newModel.setVal2(objTrailer.getString("val2"));
				newModel.setIndex(items.size());
				items.add(newModel);
			}

			//	Start episodes on first item (after trailer and favorite)
			int startAtIndex = items.size() + 1;

			//	Episodes (each season)
			List <PreviewModel> episodes = new ArrayList<PreviewModel>();
			for (int i = 0; i < seasonsArr.length(); i++)
			{
				PreviewModel newModel = new PreviewModel(seasonsArr.getJSONObject(i).getString("title"), "play");
				newModel.setOption(seasonsArr.getJSONObject(i).getString("idopt"));
				newModel.setVal1(seasonsArr.getJSONObject(i).getString("val1"));
				newModel.setVal2(seasonsArr.getJSONObject(i).getString("val2"));
				newModel.setLastSeen(seasonsArr.getJSONObject(i).getString("visto").equals("1"));

				//	Get option to be selected by default (first) and add fav model
				if (firstOption.isEmpty())
				{
					firstOption = newModel.getOption();

					//	Favorite item
					PreviewModel newModelFav;
					if (alreadyInFavList)
					{
						newModelFav = new PreviewModel("Eliminar de favoritos", "remove");
					}
					else
					{
						newModelFav = new PreviewModel("Agregar a favoritos", "add");
					}
					newModelFav.setIndex(items.size());
					newModelFav.setOption(firstOption);
					items.add(newModelFav);
				}

				episodes.add(newModel);
			}

			//	Sort episodes and set index
			Collections.sort(episodes, new Comparator() {
				@Override
				public int compare(Object a, Object b)
				{
					String vala = ((PreviewModel) a).getVal2();
					String valb = ((PreviewModel) b).getVal2();
					return Integer.valueOf(vala).compareTo(Integer.valueOf(valb));
				}
			});
			// Indices are assigned after sorting so they match list positions. The last entry with
			// "visto" equal to "1", in sorted order, becomes the initial selection.
			for (PreviewModel episode: episodes)
			{
				episode.setIndex(items.size());
				if (episode.isLastSeen())
				{
					startAtIndex = episode.getIndex();
				}
				items.add(episode);
			}

			//	Bind series information in UI
			previewInfo = new PreviewInfoModel();
			previewInfo.setTitle(itemObj.getString("item"));
			previewInfo.setDescription(itemObj.getString("sinopsis"));
			previewInfo.setDateAdded(itemObj.getString("fagrega"));
			// The duration widget shows the series' "seasons" value rather than a runtime.
			previewInfo.setDuration(itemObj.getString("seasons"));
			previewInfo.setGenre(itemObj.getString("genero"));
			previewInfo.setRatingImdb(itemObj.getString("imdbscore"));
			previewInfo.setYear(itemObj.getString("myear"));
			previewInfo.setImgUrl(itemObj.getString("posterback"));
			bindInfo(previewInfo);

			//	Load items to fragment
			PreviewFragmentLabel3.instance.setItemsAndSelect(items, startAtIndex);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.series_preview_fragment, container, false);
		titleView = rootView.findViewById(R.id.title);
		yearView = rootView.findViewById(R.id.year);
		durationView = rootView.findViewById(R.id.duration);
		ratingView = rootView.findViewById(R.id.ratingImdb);
		dateAddedView = rootView.findViewById(R.id.dateAdded);
		genreView = rootView.findViewById(R.id.genre);
		descriptionView = rootView.findViewById(R.id.description);
		backgroundImage = rootView.findViewById(R.id.imgBkg);
		episodeLayout = rootView.findViewById(R.id.rlay_episode_fragment);
		
		loadSeriesData();

        return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
	}
	
	/**
	 * Pending callbacks are removed first so an earlier delayed hide cannot set GONE after a later
	 * show.
	 */
	public void setOverlayVisible (boolean isVisible)
	{
		//	Remove pending overlay handlers (and any pending handler)
		if (hideHandler != null)
		{
			hideHandler.removeCallbacksAndMessages(null);
		}
		
		//	Handle overlay visibility state
		if (isVisible)
		{
			episodeLayout.setVisibility(View.VISIBLE);
			// The view is made visible before the alpha animation so the fade-in can be seen.
			episodeLayout.animate().alpha(1f).setDuration(250);
		}
		else
		{
			episodeLayout.animate().alpha(0f).setDuration(250);
			// GONE is applied after 250 ms, matching the fade-out length, so the view disappears
			// only once it is fully transparent.
			hideHandler = new Handler(Looper.getMainLooper());
			hideHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					episodeLayout.setVisibility(View.GONE);
				}
			}, 250);
		}
	}
	
	public void bindInfo (PreviewInfoModel info)
	{
		titleView.setText(info.getTitle());
		yearView.setText(info.getYear());
		durationView.setText(info.getDuration());
		ratingView.setText(info.getRatingImdb());
		dateAddedView.setText(info.getDateAdded());
		genreView.setText(info.getGenre());
		descriptionView.setText(info.getDescription());
		
		//	Load background image (launcher icon on failure)
		com.bumptech.glide.DrawableTypeRequest<String> bkgImg= com.bumptech.glide.Glide.with(getActivity()).load(info.getImgUrl());
		bkgImg.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> ()
		{
			@Override
			public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
			{
				return false;
			}

			@Override
			public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) 
			{
				if (e != null) 
				{
					com.bumptech.glide.Glide.with(getActivity()).load(Integer.valueOf(R.mipmap.ic_launcher)).into(backgroundImage);
				}
				return false;
			}
		});
		bkgImg.into(backgroundImage);
	}
	
	/**
	 * Any running request is cancelled before a new one starts, so only the latest selection's
	 * response is kept in loadTask.
	 */
	public void loadEpisodes (final PreviewModel model)
	{
		//	Cancel any pending task
		if (loadTask != null)
		{
			if (loadTask.getStatus() == AsyncTask.Status.PENDING || loadTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				loadTask.cancel(true);
				// The overlay is hidden at once, with no fade, when an in-flight request is
				// dropped.
				episodeLayout.setVisibility(View.GONE);
				episodeLayout.setAlpha(0f);
				setOverlayVisible(false);
			}
		}

		setOverlayVisible(false);

		//	Request episodes to server
		UserModel user = new UserModel();
		user.loadData();
		PreviewDto dto = new PreviewDto();
		dto.setUser(user.getUser());
		dto.setPassword(user.getPassword());
		dto.setOption(model.getOption());
		dto.setVal1(model.getVal1());
		dto.setVal2(model.getVal2());
		loadTask = new PreviewTask(new PreviewTask.PreviewCallback()
		{
			@Override
			public void onPreviewLoaded(JSONObject response)
			{
				try
				{
					//	Parse response and show overlay
		    		List <EpisodeModel> episodes = new ArrayList<EpisodeModel>();
		    		JSONArray itemsArr = response.getJSONArray("data");
					// Ends as the index of the last episode whose "posicion" is above zero, or 0
					// if none has progress.
					int positionToSeek = 0;
		    		for (int i = 0; i < itemsArr.length(); i++)
					{
		    			EpisodeModel newEpisode = new EpisodeModel();
		    			newEpisode.setTitle(itemsArr.getJSONObject(i).getString("item"));
		    			newEpisode.setDescription(itemsArr.getJSONObject(i).getString("item"));
		    			newEpisode.setDateAdded(itemsArr.getJSONObject(i).getString("fagrega"));
		    			newEpisode.setDuration(itemsArr.getJSONObject(i).getString("runtimenumtemp"));
		    			newEpisode.setImgUrl(itemsArr.getJSONObject(i).getString("poster"));
		    			newEpisode.setIdOption(itemsArr.getJSONObject(i).getString("idoption"));
		    			newEpisode.setVal1(itemsArr.getJSONObject(i).getString("val1"));
		    			newEpisode.setVal2(itemsArr.getJSONObject(i).getString("val2"));
		    			newEpisode.setIndex(i);
						try
						{
							//	Try to compute playing progress of the capitule based on server data
		    				long duration = Long.parseLong(itemsArr.getJSONObject(i).getString("capituleDuration")) * 1000;
							long position = Long.parseLong(itemsArr.getJSONObject(i).getString("posicion"));

							//	Remember the index of the episode with saved progress as the one to select
							if (position > 0)
							{
								positionToSeek = i;
							}

							//	Save percentual value
		    				double fixed = 100.0 / duration;
							int percentualPosition = (int)Math.round(fixed * position);
							newEpisode.setCapPosition(percentualPosition);
			    		}
			    		catch (Exception e)
				    	{
			    			try
			    			{
			    				//	If that fails, try to compute progress based on total duration string (like: 45 min)
			    				String durationStr = itemsArr.getJSONObject(i).getString("runtimenumtemp");
			    				long duration = 0;
			    				if (durationStr.contains("h"))
								{
			    					String[] parts = durationStr.split("h");
			    					long mins = (Long.parseLong(parts[0].trim()) * 60L) + Long.parseLong(parts[1].replace("min", "").trim());
			    					duration = mins * 60 * 1000;
								}
			    				else
								{
			    					duration = Long.parseLong(durationStr.replace("min", "").trim()) * 60 * 1000;
								}
			    				long position = Long.parseLong(itemsArr.getJSONObject(i).getString("posicion"));

								//	Remember the index of the episode with saved progress as the one to select
								if (position > 0)
								{
									positionToSeek = i;
								}

								//	Save percentual value
			    				double fixed = 100.0 / duration;
			    				int percentualPosition = (int) Math.round(fixed * position);
			    				newEpisode.setCapPosition(percentualPosition);
				    		}
				    		catch (Exception ex)
					    	{
				    			//	Value is set to 0 by default, to ensure it does not break
				    			newEpisode.setCapPosition(0);
					    	}
				    	}
		    			episodes.add(newEpisode);

						//	Define as first episode to select by default
						if (firstVal1.isEmpty())
						{
							// Filled only while firstVal1 is empty, so after loadSeriesData's
							// reset the first episode of the first loaded entry wins, and later
							// loads keep it.
							firstOption = newEpisode.getIdOption();
							firstVal1 = newEpisode.getVal1();
						}
			    	}
		    		
		    		//	Bind information and show overlay
		    		EpisodeFragment.instance.setEpisodes(episodes, positionToSeek);

					//	If not menu has been shown before, make it active
					if (menuShown == false)
					{
						menuShown = true;
						// The focus change is posted 100 ms later on the main looper instead of
						// running inside this callback.
						new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								MainActivity.instance.setActiveFragment(EpisodeFragment.instance);
							}
						}, 100);
					}
		    		setOverlayVisible(true);
				}
				catch (Exception e)
				{
				}
			}
			
			@Override
			public void onPreviewFailed(boolean hasInternet)
			{
				// Three preferences are written before ErrorActivity starts; hasInternet chooses
				// the marker value and the body text resource, while the title text is the same in
				// both branches.
				if (hasInternet)
				{
					RequestHelper.putPreference(getActivity(), "7cd03596-27e2-42a4-9393-24a37a658898", "57ddaac0-f29b-4ecd-a358-88cb739ebce6");
					RequestHelper.putPreference(getActivity(), "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
					RequestHelper.putPreference(getActivity(), "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text_misc));
				}
				else
				{
					RequestHelper.putPreference(getActivity(), "7cd03596-27e2-42a4-9393-24a37a658898", "8995ce6a-169b-4359-a67e-c33b4f615c9d");
					RequestHelper.putPreference(getActivity(), "28aa2611-b1ed-4f35-b290-860010660cf6", getString(R.string.nointernet_title));
					RequestHelper.putPreference(getActivity(), "2ddc507e-8b1b-48ae-8689-bb107fd36add", getString(R.string.nointernet_text));
				}
				startActivity(new Intent(getActivity(), ErrorActivity.class));
				// MainActivity is finished after the error screen is started, so the app leaves
				// the browse screen.
				MainActivity.instance.finish();
			}
		}, getActivity());
		// The thread-pool executor lets this request run alongside other AsyncTasks instead of
		// waiting behind them.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dto);
	}
}
