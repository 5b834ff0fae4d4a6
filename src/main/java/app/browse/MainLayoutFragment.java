/*
 * Inflates the shared main-fragment layout and pulls its main RelativeLayout to the left with a
 * negative left margin. The top, right and bottom margins from the layout file are kept.
 */
package app.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lorbedor.tv.R;

public class MainLayoutFragment extends Fragment {

    public View rootView;
    public RelativeLayout mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.mutable_fragment, container, false);
        mainLayout = rootView.findViewById(R.id.rlay_main_fragment);
        // The cast holds only while the layout's parent is a RelativeLayout; any other parent type
        // throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        // The dimension is negated: a space_content_init of 48 px gives a left margin of -48,
        // which shifts the layout 48 px to the left.
        int margin = -getResources().getDimensionPixelSize(R.dimen.space_content_init);
        params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin);
        mainLayout.setLayoutParams(params);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
