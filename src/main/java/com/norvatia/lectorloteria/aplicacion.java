/*
 * Sets up app-wide libraries once per process, before any activity starts: the default theme, the
 * shared image loader used by the result screen, and MySingleton.
 */
package com.norvatia.lectorloteria;

import android.app.Application;

import com.WazaBe.HoloEverywhere.ThemeManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class aplicacion extends Application {
	
	public void customAppMethod()
	{
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		ThemeManager.setDefaultTheme(2);
		
		// Three download threads run at priority 3 (NORM_PRIORITY 5 minus 2), with a memory cache
		// of 1,500,000 bytes and a disc cache of 50,000,000 bytes. Only one size of each image is
		// kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(1500000).discCacheSize(50000000)
				.denyCacheImageMultipleSizesInMemory().enableLogging().build();

		// Runs before ResultadoActivity calls displayImage.
		ImageLoader.getInstance().init(config);
		
		this.initSingletons();
		
	}
    protected void initSingletons()
    {
        // Initialize the instance of MySingleton
        MySingleton.initInstance();
    }
}
