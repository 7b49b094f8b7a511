/*
 * Shows the promotion banner image whose URL MySingleton holds, and opens MySingleton's link with
 * ACTION_VIEW when the banner is tapped. The display options are built in onCreate, which runs
 * before onCreateView, and cache the image both in memory and on disc.
 */
package com.norvatia.lectorloteria;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.WazaBe.HoloEverywhere.sherlock.SFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the promotion banner that LectorFragment's loader 1 fetches; a tap opens its link.
 */
public class LoteriasFragment extends SFragment {

    /**
     * Static, so every instance of the fragment shares the library's process-wide loader.
     */
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    private static DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View V = inflater.inflate(R.layout.loterias, container, false);

        ImageView banner = (ImageView) V.findViewById(R.id.banner);
        // The URL is read when the view is built, and the image arrives asynchronously, which is
        // why the banner test polls for a drawable.
        imageLoader.displayImage(MySingleton.getInstance().bitmap, banner, options);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read at tap time, so the intent uses whatever value MySingleton
                // holds at that moment.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MySingleton.getInstance().link));
                startActivity(i);
            }
        });

        return V;
    }
}
