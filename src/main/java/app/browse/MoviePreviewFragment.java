/*
 * Turns the static movieData JSON into a movie preview screen. onCreateView finds the widgets and
 * then calls loadMovieData. That method reads the "data", "ligas" and "trailer" arrays and fills
 * two label fragments with option entries. It binds the title and metadata through bindInfo and
 * then moves focus to the second label fragment. movieData and the PreviewFragmentLabel1,
 * PreviewFragmentLabel2 and MainActivity instances must already exist when the view is created.
 * firstOption and firstVal1 are static and are rewritten on every load.
 */
package app.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.RequestHelper;

import com.lorbedor.tv.MainActivity;
import com.lorbedor.tv.R;
import com.lorbedor.tv.fragment.PreviewFragmentLabel1;
import com.lorbedor.tv.fragment.PreviewFragmentLabel2;
import com.lorbedor.tv.model.PreviewInfoModel;
import com.lorbedor.tv.model.PreviewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoviePreviewFragment extends Fragment {
	
	//	Basic references to handle preview
	public static JSONObject movieData;					//	received JSONObject with movie information
	public static PreviewInfoModel previewInfo; 			//	model binder for preview info
	public static MoviePreviewFragment instance = null;	//	last created instance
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
	public RelativeLayout qualityLayout;
	
	/**
	 * Both label lists are cleared first so a reload does not keep the previous movie's entries;
	 * only the first element of "data" is read.
	 */
	public void loadMovieData () {
		try {
			PreviewFragmentLabel1.instance.clearItems();
			PreviewFragmentLabel2.instance.clearItems();
			JSONArray itemsArr = movieData.getJSONArray("data");
			JSONObject itemObj = itemsArr.getJSONObject(0);

			//	Check if user already has item on favorites list
			boolean alreadyInFavList = false;
			if (itemObj.has("fav"))
			{
				// Only a "fav" value of exactly "1" selects the remove entry below; a missing key
				// or any other value gives the add entry.
				if (itemObj.getString("fav").equals("1"))
				{
					alreadyInFavList = true;
				}
			}

			//	First option and val1 to be selected by default
			firstVal1 = "";
			// Reset so the first "ligas" entry in the loop wins; if "ligas" is empty both stay
			// empty and the favorite entry carries empty values.
			firstOption = "";

			//	Label 2 data
			List <PreviewModel> label2Items = new ArrayList<PreviewModel>();
			itemsArr = movieData.getJSONArray("ligas");
			// Each link entry gets its loop position as index, so indices match positions in
			// label2Items.
			for (int i = 0; i < itemsArr.length(); i++)
			{
				PreviewModel newModel = new PreviewModel(itemsArr.getJSONObject(i).getString("leyenda"), "");
				newModel.setOption(itemsArr.getJSONObject(i).getString("idopt"));
				newModel.setVal1(itemsArr.getJSONObject(i).getString("val1"));

				//	Set temporary first val1 and option to be selected by default
				if (firstVal1.isEmpty())
				{
					firstOption = newModel.getOption();
					firstVal1 = newModel.getVal1();
				}

				newModel.setIndex(i);
				label2Items.add(newModel);
			}

			//	Label 1 data
			List <PreviewModel> label1Items = new ArrayList<PreviewModel>();
			// Counts entries placed before the favorite, either 0 or 1 depending on the trailer,
			// so indices match list positions: with a trailer they are trailer 0, favorite 1, play
			// 2; without one they are favorite 0, play 1.
			int staticModels = 0;
			if (movieData.getJSONArray("trailer").length() > 0)
			{
				JSONObject objTrailer = movieData.getJSONArray("trailer").getJSONObject(0);
				PreviewModel newModel = new PreviewModel(objTrailer.getString("leyenda"), "trailer");
				newModel.setOption(objTrailer.getString("idopt"));
				newModel.setVal1(objTrailer.getString("val1"));
				newModel.setVal2(objTrailer.getString("val2"));
				newModel.setIndex(label1Items.size());
				label1Items.add(newModel);
				staticModels += 1;
			}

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
			// The favorite entry reuses the first link's option and val1 to identify the movie for
			// the add or remove action.
			newModelFav.setOption(firstOption);
			newModelFav.setVal1(firstVal1);
			newModelFav.setIndex(staticModels);

			//	Options to change playback
			PreviewModel newModelPlay = new PreviewModel("Opciones de Reproducci\u00f3n", "play");
			newModelPlay.setIndex(staticModels + 1);

			//	Add models to list
			label1Items.add(newModelFav);
			label1Items.add(newModelPlay);

			//	Bind movie information in UI
			previewInfo = new PreviewInfoModel();
			previewInfo.setTitle(itemObj.getString("item"));
			previewInfo.setDescription(itemObj.getString("sinopsis"));
			previewInfo.setDateAdded(itemObj.getString("fagrega"));
			// Spaces and "min" are stripped before formatting, e.g. "120 min" becomes "120".
			previewInfo.setDuration(RequestHelper.formatDuration(itemObj.getString("runtimenumtemp").replace(" ", "").replace("min", "")));
			previewInfo.setGenre(itemObj.getString("genero"));
			previewInfo.setRatingImdb(itemObj.getString("imdbscore"));
			previewInfo.setYear(itemObj.getString("myear"));
			previewInfo.setImgUrl(itemObj.getString("posterback"));
			bindInfo(previewInfo);

			//	Set quality top margin to 44 or 70 sdp (depending on label1 items size)
			float position = label1Items.size() > 2 ? getResources().getDimension(R.dimen._70sdp) : getResources().getDimension(R.dimen._44sdp);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)qualityLayout.getLayoutParams();
			params.setMargins(params.leftMargin, (int) position, params.rightMargin, params.bottomMargin);
			qualityLayout.setLayoutParams(params);

			//	Load items to fragments
			PreviewFragmentLabel1.instance.setItemsAndSelect(label1Items, label1Items.size() - 1);
			PreviewFragmentLabel2.instance.setItems(label2Items);

			// Focus moves to the link list only after both lists are filled.
			MainActivity.instance.setActiveFragment(PreviewFragmentLabel2.instance);
		}
    	catch (Exception e)
    	{
    	}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Every widget must be looked up before loadMovieData, because bindInfo and the margin
		// code use them.
		rootView = inflater.inflate(R.layout.movies_preview_fragment, container, false);
		titleView = rootView.findViewById(R.id.title);
		yearView = rootView.findViewById(R.id.year);
		durationView = rootView.findViewById(R.id.duration);
		ratingView = rootView.findViewById(R.id.ratingImdb);
		dateAddedView = rootView.findViewById(R.id.dateAdded);
		genreView = rootView.findViewById(R.id.genre);
		descriptionView = rootView.findViewById(R.id.description);
		backgroundImage = rootView.findViewById(R.id.imgBkg);
		qualityLayout = rootView.findViewById(R.id.rlay_quality_fragment);
		
		loadMovieData();

        return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set in onCreate, which runs before onCreateView, so other classes can reach this
		// fragment while its data loads.
		instance = this;
	}
	
	/**
	 * Both listener callbacks return false, so Glide still does its normal handling. On a load
	 * exception the launcher icon is loaded into the same view instead.
	 */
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
}
