/*
 * Lists mansions from the application's mansion array as cards in a vertical RecyclerView. When
 * the fragment type read from the arguments is the mansion type, it also shows a header and sends
 * the tapped mansion's id to a MansionSelectionActivity host for language selection. onCreate
 * reads the type, and onViewCreated finds the views, wires the back arrow and calls initScreen,
 * which builds the icon helper and the adapter. The inner adapter and view holder share the
 * fragment's icon helper and type, and the type decides which card views are visible. For other
 * types, cards are shown but taps do nothing.
 */
package com.belritix.smartmansions.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belritix.smartmansions.MansionSelectionActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.configuration.FeatureConfigurationImpl;
import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.IconResourceHelper;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class MansionSelectionFragment extends Fragment {

    public static final String TAG = "MansionTourSelectionView";
    private RecyclerView recyclerView;
    private IconResourceHelper mIconResourceHelper;
    private ArrayList<TMansion> mansionList;

    /**
     * The hosting activity, set in onViewCreated; initScreen and card taps both use it, so they
     * depend on onViewCreated having run.
     */
    private Activity mContext;
    private ImageView mBackArrow;
    private TextView mNavigationHeader;
    /**
     * Read from the "fragment_type" argument, and 0 when there are no arguments. It is compared
     * with the TourSelectionFragment constants to choose the header, the visible card views and
     * what a tap does.
     */
    private int mFragmentType;
    private FeatureConfiguration mFeatures;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mansion_selection_fragment,container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            mFragmentType = getArguments().getInt("fragment_type");
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        recyclerView = view.findViewById(R.id.recycler_view);
        mNavigationHeader = view.findViewById(R.id.screen_navigation_header);
        mBackArrow = view.findViewById(R.id.back_arrow);
        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Go to previous activity
                mContext.onBackPressed();
            }
        });
        initScreen();
    }

    /**
     * The adapter receives the same list reference that goToSelectLanguages indexes, so a card's
     * position is also its index in mansionList.
     */
    public void initScreen(){
        mIconResourceHelper = new IconResourceHelper(getResources(), mContext.getPackageName());
        mFeatures = new FeatureConfigurationImpl(getResources());

        // Retrieve the mansion list from application instance
        mansionList = ((SmartMansionApplication)(mContext.getApplicationContext())).getSmartMansionApp().getMansionArray();
        ContentAdapter adapter = new ContentAdapter(recyclerView.getContext(), mansionList,mFragmentType);
        recyclerView.setAdapter(adapter);
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter's items
        // change.
        recyclerView.setHasFixedSize(true);
        //Set Linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // if mansion selection, show the header
        if (mFragmentType == TourSelectionFragment.FRAGMENT_TYPE_MANSIONS) {
            mNavigationHeader.setText(R.string.mansion_select_header_text);
            mNavigationHeader.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds each mansion in the list to a card. It holds the list it was given by reference and
     * does not copy it.
     */
    public class ContentAdapter extends RecyclerView.Adapter<TourCardViewHolder> {

        private Context mContext;
        private int fragmentType;

        // Data list
        public ArrayList<TMansion> list;

        private ContentAdapter(Context context, ArrayList<TMansion> mansionList, int fragmentType) {
            this.mContext = context;
            this.list = mansionList;
            this.fragmentType = fragmentType;
        }

        @Override
        public TourCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new TourCardViewHolder(LayoutInflater.from(parent.getContext()), parent, fragmentType);
        }

        @Override
        public void onBindViewHolder(final TourCardViewHolder holder, final int position) {

            // The holder's current adapter position, not the position argument, is used to index
            // the list.
            final int adapterPosition = holder.getAdapterPosition();

            // The title is shown only for a non-null mansion with a non-empty name; otherwise it
            // is hidden, so a reused card does not keep an earlier name visible.
            if(list!=null && list.get(adapterPosition)!=null && !TextUtils.isEmpty(list.get(adapterPosition).getName())){
                holder.title.setText(list.get(adapterPosition).getName());
                holder.title.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
            }

            if(list!=null && list.get(adapterPosition)!=null) {
                holder.description.setText(list.get(adapterPosition).getIntroduction());
                holder.description.setVisibility(View.VISIBLE);
                // The icon is resolved from the mansion's image id through the fragment's shared
                // icon helper.
                holder.image.setImageResource(mIconResourceHelper.getDrawableIdentifier(list.get(adapterPosition).getImageId()));
            }else{
                holder.description.setVisibility(View.GONE);
            }


            // The position is read again when the card is tapped, so a card that has moved since
            // binding reports its current row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCardItemSelected(holder.getAdapterPosition());
                }
            });

        }


        @Override
        public int getItemCount() {
            // A null list shows no cards instead of failing.
            return list != null ? list.size() : 0;
        }

        public List<TMansion> getData() {
            return list;
        }
    }

    /**
     * Called when card item selected
     * @param position
     */
    public void onCardItemSelected(int position) {
        FileLog.d(TAG,"onCardItemSelected :"+position);
        //if fragment type is mansion selection go to select languages screen
        if (mFragmentType == TourSelectionFragment.FRAGMENT_TYPE_MANSIONS) {
            goToSelectLanguages(position);
        }
    }

    /**
     * Go to select languages when a mansion is selected
     * @param selectedPosition
     */
    private void goToSelectLanguages(int selectedPosition) {
        if (mContext != null && MansionSelectionActivity.class.isInstance(mContext)) {
            //go to language selection screen
            String mansionId  = mansionList.get(selectedPosition).getMansionId();
            MansionSelectionActivity.class.cast(mContext).goToSelectLanguages(mansionId, false);
        }
    }

    /**
     * Tour Card view Holder
     */
    private class TourCardViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        private TextView description;

        private ImageView image;
        private ImageView languageImage;
        private Button download;
        private LinearLayout downloadProgress;

        private TourCardViewHolder(LayoutInflater inflater, ViewGroup parent, int fragmentType) {
            super(inflater.inflate(R.layout.card_items, parent, false));

            title = itemView.findViewById(R.id.card_title);
            //register font type
            TypefaceUtils.setTypeFace(title,0);

            description = itemView.findViewById(R.id.card_description);
            //register font type
            TypefaceUtils.setTypeFace(description,0);

            // Initialize all the views
            image = itemView.findViewById(R.id.card_image);
            languageImage = itemView.findViewById(R.id.card_language_image);

            download = itemView.findViewById(R.id.item_download_button);
            //register font type
            TypefaceUtils.setTypeFace(download,0);
            downloadProgress = itemView.findViewById(R.id.item_downloading_progress);

            //show the views that belong to the fragment type
            if (fragmentType == TourSelectionFragment.FRAGMENT_TYPE_MANSIONS) {
                title.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
            } else if (TourSelectionFragment.FRAGMENT_TYPE_LANGUAGES == fragmentType) {
                languageImage.setVisibility(View.VISIBLE);
            } else if (TourSelectionFragment.FRAGMENT_TYPE_TOURS == fragmentType) {
                download.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.GONE);
            }
        }
    }
}
