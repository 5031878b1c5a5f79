/*
 * Decides, as the camera is dragged, whether to broadcast a CameraRequest that switches the map to
 * the global view or to a building's floor view. Its inputs arrive through separate signals: venue
 * and parameters, the coordinate converter, place summaries, the camera and surface view, and the
 * camera controller. CameraReadySignal derives globalRadius and zoomThreshold from the buildings'
 * extents. CameraMoveEvent records the current mode, building and floor, and each
 * MapDragGestureSignal compares the camera radius with those values and with the building found
 * under the camera. Once a request is sent, the active flag makes drag signals be ignored until
 * the next move or camera-ready signal.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.internal.bundle.AppParameters;
import com.renlevex.visiomoveessential.internal.bundle.Building;
import com.renlevex.visiomoveessential.internal.bundle.Floor;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.CameraMoveEvent;
import com.renlevex.visiomoveessential.internal.signal.CameraReadySignal;
import com.renlevex.visiomoveessential.internal.signal.CameraControlReadySignal;
import com.renlevex.visiomoveessential.internal.signal.CameraRequest;
import com.renlevex.visiomoveessential.internal.signal.MapDragGestureSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.PlaceSummaryList;
import com.renlevex.visiomoveessential.models.VMECameraContext;
import com.renlevex.visiomoveessential.models.VMESceneUpdate;

import java.util.Map;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This component switches between the global view and the floor view, depending on the camera radius and on the
 * building under the camera.
 */
@Component
public class ViewModeController extends VgAfComponent
{
	@SuppressWarnings("unused")
	private static final String TAG = "VisioMoveEssential";

	@SignalHandler(signal = MapLoadedSignal.class)
	public class CameraReadyHandler extends VgAfSignalHandler
	{
		public void onCameraReady(
				MapLoadedSignal aSignal)
		{
			// Keeps the engine camera and the surface view, which are needed for the radius
			// computation and for lookups on the render thread.
			ViewModeController.this.camera = aSignal.application.editEngine().editCamera();
			ViewModeController.this.camera.getPosition();
			ViewModeController.this.surfaceView = aSignal.mapContainer;
		}

		@Override
		public void handleSignal(
				Object aSignal)
		{
			onCameraReady((MapLoadedSignal) aSignal);
		}
	}

	@SignalHandler(signal = CameraMoveEvent.class)
	public class ViewModeSignalHandler extends VgAfSignalHandler
	{
		public void onViewModeSignal(
				CameraMoveEvent aSignal)
		{
			if (ViewModeController.this.isReady() == false)
			{
				return;
			}
			// Records where the camera now is and re-enables decisions after a view request; an
			// unknown building ID gives a null building, which makes later drag signals return
			// early.
			ViewModeController.this.viewMode = aSignal.viewMode;
			ViewModeController.this.building = venue.buildings.get(aSignal.sceneContext.getBuildingID());
			if (ViewModeController.this.building != null)
			{
				ViewModeController.this.floor = building.findFloorByKey(aSignal.sceneContext.getFloorID());
			}
			ViewModeController.this.active = true;
		}

		@Override
		public void handleSignal(
				Object aSignal)
		{
			onViewModeSignal((CameraMoveEvent) aSignal);
		}
	}

	@SignalHandler(signal = ParametersLoadedSignal.class)
	public class ConfigSignalHandler extends VgAfSignalHandler
	{
		public void onConfigSignal(
				ParametersLoadedSignal aSignal)
		{
			venue = aSignal.venue;
			parameters = aSignal.parameters;
		}

		@Override
		public void handleSignal(
				Object aSignal)
		{
			onConfigSignal((ParametersLoadedSignal) aSignal);
		}
	}

	@SignalHandler(signal = MapDragGestureSignal.class)
	public class RadiusChangedHandler extends VgAfSignalHandler
	{
		public void onRadiusChanged(
				MapDragGestureSignal aSignal)
		{
			if (isReady() == false)
			{
				return;
			}

			// Nothing is decided until a CameraMoveEvent has set building and floor, or while a
			// requested view change has not yet been reported back.
			if (building == null || floor == null || active == false)
			{
				return;
			}
			VMECameraContext context = viewpoint.getCameraContext();
			// Blocks this thread until the render thread has looked the building up; a null or
			// empty ID means the camera is over no building.
			String currentBuildingID = currentBuildingId();
			final double radius = context.getRadius();
			boolean exploreUp = false;
			// Zoomed in: with no building under the camera, a floor index of at least zero in an
			// exploreFrom building leads to the global view. Over a building, that building's
			// floor view is requested only if it allows exploreTo.
			if (radius < zoomThreshold)
			{
				if (null == currentBuildingID || 0 >= currentBuildingID.length())
				{
					if (floor.index >= 0 && building.exploreFrom)
					{
						exploreUp = true;
					}

					if (!exploreUp)
					{
						return;
					}
				}
				else if (building.exploreFrom && (floor.index >= 0 || viewMode == VMEViewMode.GLOBAL))
				{
					Building b = venue.buildings.get(currentBuildingID);
					if ((b != null) && b.exploreTo)
					{
						showFloorView(currentBuildingID);
						return;
					}
					return;
				}
			}
			else
			{
				// Zoomed out: the global view is requested when no building is under the camera,
				// or when the camera is over the same building and the radius exceeds
				// globalRadius. Over a different building nothing happens. For example, with
				// globalRadius 300 and a radius of 320 over the current building, the view goes
				// global.
				if (building.exploreFrom)
				{
					if (currentBuildingID == null || 0 >= currentBuildingID.length())
					{
						exploreUp = true;
					}
					else if (building.id.equals(currentBuildingID) == false)
					{
						return;
					}
					else if (radius > globalRadius)
					{
						exploreUp = true;
					}

				}
			}
			if (exploreUp)
			{
				showGlobalView();
			}
		}

		@Override
		public void handleSignal(
				Object aSignal)
		{
			onRadiusChanged((MapDragGestureSignal) aSignal);
		}
	}

	@SignalHandler(signal = CameraReadySignal.class)
	public class MaxRadiusHandler extends VgAfSignalHandler
	{
		public void onMaxRadius(
				CameraReadySignal aSignal)
		{
			if (isReady() == false)
			{
				return;
			}

			// Each building with a POI descriptor yields the radius of a viewpoint framing its
			// bounds at the configured pitch, and the largest of these is kept.
			globalRadius = 0;
			for (Map.Entry<String, Building> buildingEntry : venue.buildings.entrySet())
			{
				Building building = buildingEntry.getValue();
				VgPOIDescriptor poiDescriptor = poiSource.getPoiDescriptor(building.id);
				if (poiDescriptor != null)
				{
					VgIViewPoint viewPoint = camera.getViewpointFromPositions(
							poiDescriptor.getMBoundingPositions(), 0, 0, 0, 0, parameters.cameraSettings.pitch, 0);
					double radius = coordinateConverter.getRadius(viewPoint);
					if (radius > globalRadius)
					{
						globalRadius = radius;
					}
				}
			}
			// Doubled, so a largest radius of 150 gives globalRadius 300; a configured threshold
			// of 0 then also makes zoomThreshold 300.
			globalRadius = globalRadius * 2;
			zoomThreshold = parameters.viewModeSettings.threshold == 0 ? globalRadius : parameters.viewModeSettings.threshold;
			// This handler depends on camera, poiSource, coordinateConverter and parameters having
			// already been set by their own signals.
			active = true;

		}

		@Override
		public void handleSignal(
				Object aSignal)
		{
			onMaxRadius((CameraReadySignal) aSignal);
		}

	}

	@SignalHandler(signal = PositionConverterSignal.class)
	public class BoundsDataSignalHandler extends VgAfSignalHandler
	{
		public void onBoundsDataSignal(
				PositionConverterSignal aSignal)
		{
			coordinateConverter = aSignal.converter;
		}

		@Override
		public void handleSignal(
				Object aSignal)
		{
			onBoundsDataSignal((PositionConverterSignal) aSignal);
		}

	}

	@SignalHandler(signal = PlaceDataLoadedSignal.class)
	public class PoiDataSignalHandler extends VgAfSignalHandler
	{
		public void onPoiDataSignal(
				PlaceDataLoadedSignal aSignal)
		{
			poiSource = aSignal.placeSummaries;
		}

		@Override
		public void handleSignal(
				Object aSignal)
		{
			onPoiDataSignal((PlaceDataLoadedSignal) aSignal);
		}
	}

	@SignalHandler(signal = CameraControlReadySignal.class)
	public class ViewpointSignalHandler extends VgAfSignalHandler
	{
		public void onViewpointSignal(
				CameraControlReadySignal aSignal)
		{
			viewpoint = aSignal.controller;
		}

		@Override
		public void handleSignal(
				Object aSignal)
		{
			onViewpointSignal((CameraControlReadySignal) aSignal);
		}
	}

	public ViewModeController(VgAfStateMachine aMachine, JSONObject aParameters) throws JSONException
	{
		super(aMachine, aParameters);

		resetState();

	}

	/**
	 * Keeps decisions disabled until a CameraMoveEvent or CameraReadySignal arrives, and leaves
	 * the mode unknown so that neither show method skips its first request.
	 */
	private void resetState()
	{
		active = false;
		globalRadius = 0;
		viewMode = VMEViewMode.UNKNOWN;
	}

	private void showFloorView(
			String aBuildingID)
	{
		// avoid to send the same floor
		if (viewMode != VMEViewMode.FLOOR || aBuildingID != building.id)
		{
			// Cleared so that drag signals are ignored until the camera reports the requested
			// move.
			active = false;
			VMESceneUpdate sceneUpdate = VMESceneUpdate.newViewModeBuildingID(VMEViewMode.FLOOR, aBuildingID);
			mStateMachine.sendBroadcast(new CameraRequest(sceneUpdate, true));
		}
	}

	private boolean isPositionInside(
			VgPosition aPosition,
			String aBuildingID)
	{
		// Returns false when the place list has no descriptor for the ID, so a building without
		// place data never matches.
		final VgPOIDescriptor ps = poiSource.getPoiDescriptor(aBuildingID);
		// find bounds of place
		boolean result = false;
		if (ps != null)
		{
			final VgPositionVector bounds = ps.getMBoundingPositions();
			result = coordinateConverter.isInsideBoundary(aPosition, bounds);
		}
		return result;
	}

	private boolean isReady()
	{
		// Throws if the parameters have not arrived yet, because parameters and venue are only set
		// by ParametersLoadedSignal.
		return parameters.viewModeSettings.enabled && venue.hasLayer();
	}

	private void showGlobalView()
	{
		if (viewMode != VMEViewMode.GLOBAL)
		{
			// As in showFloorView, drag handling pauses here; the request also passes whether the
			// current floor index is at least zero.
			active = false;
			boolean activeFloor = floor.index >= 0;
			VMESceneUpdate sceneUpdate = VMESceneUpdate.newViewMode(VMEViewMode.GLOBAL);
			mStateMachine.sendBroadcast(new CameraRequest(sceneUpdate, activeFloor));
		}
	}

	private String currentBuildingId()
	{
		return queryBuildingOnRenderThread();
	}

	// runs the lookup on the render thread and waits for its result
	private String queryBuildingOnRenderThread()
	{
		String buildingId[] = new String[1];
		// The array is the FutureTask's fixed result, so get() hands back the element that the
		// render thread filled in.
		FutureTask<String[]> getNearest = new FutureTask<String[]>(new Runnable()
		{
			@Override
			public void run()
			{
				buildingId[0] = findBuildingAtViewpoint();
			}
		}, buildingId);
		surfaceView.runOrQueueEvent(getNearest);
		String[] result = new String[1];
		try
		{
			// If waiting fails, result keeps its null element and null is returned, which the drag
			// handler treats the same as no building.
			result = getNearest.get();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result[0];
	}

	private String findBuildingAtViewpoint()
	{
		final VgPosition position;
		// Prefers the controller's camera position and falls back to the focal point of the
		// camera's current viewpoint.
		if (viewpoint.getCameraPosition() != null)
		{
			position = viewpoint.getCameraPosition();
		}
		else
		{
			final VgIViewPoint vp = camera.getViewpoint();
			position = coordinateConverter.getFocalPosition(vp);
		}
		String buildingID = "";
		// The first building in map iteration order whose bounds contain the position wins; if
		// none does, the result is an empty string.
		for (Map.Entry<String, Building> buildingEntry : venue.buildings.entrySet())
		{
			if (isPositionInside(position, buildingEntry.getValue().id) == true)
			{
				buildingID = buildingEntry.getValue().id;
				break;
			}
		}
		return buildingID;
	}

	@Override
	public void dispose()
	{
		super.dispose();
	}

	private CoordinateConverter coordinateConverter;

	private Venue venue;
	private AppParameters parameters;
	private PlaceSummaryList poiSource;
	private VgICamera camera;
	private VgSurfaceView surfaceView;

	private CameraController viewpoint;
	private double globalRadius;
	private double zoomThreshold;

	private boolean active;

	private VMEViewMode viewMode;
	private Building building;
	private Floor floor;

}
