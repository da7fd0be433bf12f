/*
 * Binds the trending screen's list of countries to text-only tiles. A tap on a tile starts the
 * country-detail screen, passing the tapped Country object as an extra. The adapter reads the list
 * it was given and does not copy it, so the caller's changes show only after a notify.
 */
package app.common.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.activity.TrendingActivity;
import com.lanlevan.musicdownloader.app.activity.TrendingdetailActivity;
import com.lanlevan.musicdownloader.app.model.Country;

import java.util.List;

/**
 * Country tiles of the trending grid. A tap opens that country's trending songs.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {

    public final TrendingActivity activity;
    public final List<Country> countries;

    public CountryAdapter(TrendingActivity activity, List<Country> countries) {
        this.activity = activity;
        this.countries = countries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs the root view of item_country to be a TextView; any other root throws
        // ClassCastException here.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Country country = countries.get(position);
        holder.name.setText(country.getName());
        // The listener is set again on every bind because holders are recycled; the lambda
        // captures the Country of this bind, not the holder.
        holder.name.setOnClickListener(v -> {
            Intent intent = new Intent(activity, TrendingdetailActivity.class);
            // This putExtra overload compiles only because Country is Serializable or Parcelable,
            // so the detail screen reads it back from the same key.
            intent.putExtra("trending_country", country);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(TextView view) {
            super(view);
            name = view;
        }
    }
}
