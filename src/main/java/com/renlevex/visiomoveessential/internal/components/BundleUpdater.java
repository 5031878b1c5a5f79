/*
 * Picks which map bundle to load and starts loading it once the state machine enters
 * AppState.UPDATE_BUNDLE. A background thread asks the bundleFactory component for the bundle
 * list. While any bundle is still BUNDLE_NOT_READY, each bundle is asked for its descriptor, and
 * bundleListener re-checks after every state change. Once none is waiting, the ready bundle with
 * the newest descriptor timestamp gets a file request. loadListener then either broadcasts the
 * loaded bundle or drops a failed one and chooses again, ending in an ErrorSignal when no bundle
 * is left.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.abaf.runtime.VgAfStateSignal;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.bundle.MapBundleUpdater;
import com.renlevex.visiomoveessential.internal.contracts.MapBundle;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleListener;
import com.renlevex.visiomoveessential.internal.contracts.listeners.BundleLoadListener;
import com.renlevex.visiomoveessential.internal.signal.BundleReadySignal;
import com.renlevex.visiomoveessential.internal.signal.ErrorSignal;
import com.renlevex.visiomoveessential.internal.signal.LoadCustomDataSignal;
import com.renlevex.visiomoveessential.internal.state.BundleState;
import com.renlevex.visiomoveessential.models.VMEMapDescriptor;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class BundleUpdater extends VgAfComponent
{

	@SignalHandler(signal = VgAfStateSignal.class)
	public class UpdateBundleHandler extends VgAfSignalHandler
	{
		public void onStateSignal(
				VgAfStateSignal aSignal)
		{
			AppState state = (AppState) aSignal.mNewState;
			if (AppState.UPDATE_BUNDLE == state)
			{
				// The factory lookup and the bundle creation, which start the whole selection
				// chain, run on this new thread instead of the one that delivered the signal.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						factory = (BundleFactory) mStateMachine.getComponent("bundleFactory");
						loadBundles();
					}
				}).start();
			}
		}

		@Override
		public void handleSignal(
				Object aSignal)
		{
			onStateSignal((VgAfStateSignal) aSignal);
		}
	}

	public BundleUpdater(VgAfStateMachine aMachine, JSONObject aParameters) throws JSONException
	{
		super(aMachine, aParameters);
	}

	/**
	 * True when the list is null or empty, or when every bundle has left BUNDLE_NOT_READY,
	 * whatever state it reached; a bundle in some other non-ready state does not hold up the
	 * choice.
	 */
	private boolean allBundlesReady()
	{
		boolean result = true;
		if (bundles != null)
		{
			for (MapBundle x : bundles)
			{
				result &= (x.getState() != BundleState.BUNDLE_NOT_READY);
			}
		}
		return result;
	}

	private void updateBundle()
	{

		selectNewestReadyBundle();
		applyCurrentBundle();
	}

	private void selectNewestReadyBundle()
	{
		VMEMapDescriptor descriptor = new VMEMapDescriptor(null);

		// A bundle is picked only when it is BUNDLE_READY and strictly newer than the best so far,
		// so with timestamps 5, 9, 9 the first bundle with 9 wins.
		for (MapBundle m : bundles)
		{
			if ((m.getState() == BundleState.BUNDLE_READY)
					&& (m.getDescriptor().getTimestamp() > descriptor.getTimestamp()))
			{
				descriptor = m.getDescriptor();
				// If no bundle qualifies, currentBundle keeps its previous value. Both callers clear
				// it first, so the error path in applyCurrentBundle is taken.
				currentBundle = m;
			}
		}
	}

	private void applyCurrentBundle()
	{
		// With no candidate, the same error text as for an empty bundle list is broadcast and no
		// file request is made.
		if ((currentBundle == null) || (currentBundle.getDescriptor() == null))
		{
			String text = mStateMachine.getContext().getString(R.string.BundleUpdater_NoHashNoAsset);
			mStateMachine.sendBroadcast(new ErrorSignal(text));
			return;
		}
		enableIfSingleReady();
		currentBundle.requestFiles(loadListener);
	}

	private int countReadyBundles()
	{
		int result = 0;
		for (MapBundle m : bundles)
		{
			if (m.getState() == BundleState.BUNDLE_READY)
			{
				result++;
			}
		}
		return result;
	}

	private void enableIfSingleReady()
	{
		if (currentBundle instanceof MapBundleUpdater)
		{
			// Download mode is switched on only when this bundle is the sole ready one; with two
			// ready bundles it is left as it is.
			if (1 == countReadyBundles())
			{
				((MapBundleUpdater) currentBundle).setDownloadMode(true);
			}
		}
	}

	private void onBundlesChanged()
	{
		// An empty list, including one emptied by removing failed bundles, ends the chain with an
		// ErrorSignal.
		if (bundles.size() > 0)
		{
			if (allBundlesReady())
			{
				currentBundle = null;
				updateBundle();
			}
			else
			{
				// Each bundle reports back through bundleListener, which runs the same all-ready
				// check, so selection runs when the last pending bundle settles.
				for (MapBundle x : bundles)
				{
					x.requestDescriptor(bundleListener);
				}

			}
		}
		else
		{
			String text = mStateMachine.getContext().getString(R.string.BundleUpdater_NoHashNoAsset);
			mStateMachine.sendBroadcast(new ErrorSignal(text));
		}
	}

	protected void loadBundles()
	{
		bundles = factory.createBundles();
		onBundlesChanged();
	}

	protected BundleFactory factory;
	private MapBundle currentBundle;
	/**
	 * Replaced as a whole by loadBundles; loadListener removes bundles that failed to load.
	 */
	private LinkedList<MapBundle> bundles = new LinkedList<MapBundle>();

	private BundleListener bundleListener = new BundleListener()
	{
		@Override
		public synchronized void onBundleStateChanged(
				MapBundle aBundle,
				String aKey)
		{
			if (allBundlesReady())
			{
				// Cleared as in onBundlesChanged, so a bundle removed meanwhile is not chosen again.
				currentBundle = null;
				updateBundle();
			}
		}
	};

	protected BundleLoadListener loadListener = new BundleLoadListener()
	{
		@Override
		public synchronized void onBundleLoaded(
				MapBundle aBundle,
				boolean aLoaded,
				String aKey)
		{
			if (!aLoaded)
			{
				// A failed load drops the bundle and reruns the whole choice, so the next newest
				// ready bundle is tried; when the last bundle fails, the list becomes empty and an
				// error is broadcast.
				bundles.remove(aBundle);
				onBundlesChanged();
			}
			else
			{
				String customDataHash = aBundle.getDescriptor().getCustomDataHash();
				// A bundle without a custom data hash is reported with BundleReadySignal;
				// otherwise a LoadCustomDataSignal is sent, which also carries the bundle
				// directory.
				if (null == customDataHash || customDataHash.isEmpty())
				{
					mStateMachine.sendBroadcast(
							new BundleReadySignal(aBundle.getBundlePaths(), aBundle.getDescriptor(), aBundle.getMapId()));
				}
				else
				{
					mStateMachine.sendBroadcast(new LoadCustomDataSignal(aBundle.getBundlePaths(), aBundle.getDescriptor(),
							aBundle.getMapId(), aBundle.getDirectory()));
				}
			}
		}
	};

}
