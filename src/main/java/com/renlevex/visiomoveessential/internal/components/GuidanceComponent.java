/*
 * Builds and updates the map overlays for each instruction of a navigation route, driven entirely
 * by signals from the state machine. The map, parameters, venue, overlay manager, resources, theme
 * colors and position converter come from separate setup signals, and all must be present before a
 * display request, because buildTasks hands them to every decorator it creates. A display request
 * stores the navigation, creates the decorators and counts the ones given a completion callback;
 * NavigationOverlayGeneratedSignal is broadcast when that count falls back to zero. The ready
 * signal marks the display active, applies the stored index and shows every decorator, after which
 * instruction signals move the index. A destroy request or dispose removes all decorators and
 * broadcasts NavigationOverlayDestroyedSignal once every removal has reported back.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.visiomoveessential.internal.bundle.AppParameters;
import com.renlevex.visiomoveessential.internal.bundle.ChangeFloorLabelDecorator;
import com.renlevex.visiomoveessential.internal.bundle.InstructionDecorator;
import com.renlevex.visiomoveessential.internal.bundle.InstructionArrow;
import com.renlevex.visiomoveessential.internal.bundle.ManeuverMarker;
import com.renlevex.visiomoveessential.internal.bundle.EndPointMarker;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.InstructionSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationDestroyRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationDisplayReadySignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationDisplayRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationOverlayDestroyedSignal;
import com.renlevex.visiomoveessential.internal.signal.NavigationOverlayGeneratedSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ColorUtils;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.ManeuverMappings;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Component handling the drawing and lifecycle of the map overlays for route guidance.
 */
@Component
public class GuidanceComponent extends VgAfComponent {
  /**
   * Hands the state machine and JSON init to the framework base class; all other state is filled
   * in later by the signal handlers.
   */
  public GuidanceComponent(VgAfStateMachine stateMachine, JSONObject init) throws
    org.json.JSONException {
    super(stateMachine, init);
  }

  private static final String TAG = "VisioMoveEssential";
  private AnchoredViewComponent overlayManager;
  private VMECameraSurfaceView mapView;
  private ResourceManager resourceManager;
  private ThemeLoader themeLoader;
  private AppParameters parameters;
  /**
   * Holds the display mode from a display request, then each index from an instruction signal; it
   * reaches the decorators only once the display is active.
   */
  private int currentInstruction;
  private CoordinateConverter positionConverter;
  private Venue venue;

  /**
   *  List of decorators to draw for each maneuver
   */
  private Map < Integer, List <InstructionDecorator> > tasksByInstruction = new HashMap<>();

  /**
   * Starts as an empty pointer wrapper. setNavigation changes what this same wrapper points to and
   * never replaces the object.
   */
  private VgINavigationRefPtr navigationRef = VgINavigationRefPtr.getNull();

  /**
   *  Whether the navigation display is active
   */
  private boolean active = false;
  /**
   * Counts decorators that were given the onDone callback. ChangeFloorLabelDecorator gets no
   * callback, so it is not counted.
   */
  private int pendingTasks = 0;
  private int pendingDisposals = 0;

  /**
   * colorsByState is keyed by role and progress state, such as "stroke_past", and goes to the
   * instruction arrows. The other three maps use plain "foreground", "background" and "stroke"
   * keys.
   */
  HashMap<String, Integer> colorsByState = new HashMap<>();
  HashMap<String, Integer> defaultColors = new HashMap<>();
  HashMap<String, Integer> selectedColors = new HashMap<>();
  HashMap<String, Integer> highlightColors = new HashMap<>();


  /**
   * Synchronized on the component, as setNavigation is, so the route cannot be swapped while it is
   * being read. The first instruction adds three counted decorators (start marker, maneuver or end
   * marker, and arrow), and each later one adds two. A route of n instructions therefore expects
   * 2n+1 callbacks; for example, 3 instructions give 7. With zero instructions the count stays at
   * 0 and no generated signal is sent.
   */
  private synchronized void buildTasks() {
    pendingTasks = 0;

    Runnable onDone = new Runnable() {
      public void run() {
        pendingTasks--;

        if (pendingTasks == 0) {
          mStateMachine.sendBroadcast(new NavigationOverlayGeneratedSignal());
        }
      }
    };

    // getNumInstructions returns a long, so the int loop index is compared against it as a long.
    long n = navigationRef.getNumInstructions();

    for (int i = 0; i < n; i++) {
      List<InstructionDecorator> tasks = new ArrayList<>();
      VgINavigationInstructionConstRefPtr instruction = navigationRef.getInstruction(i);
      VgManeuverType type = ManeuverMappings.getManeuverType(navigationRef, i);

      // The start marker is added only for instruction 0 and uses the selected colors rather than
      // the defaults.
      if (i == 0) {
        pendingTasks++;
        tasks.add(new EndPointMarker(
          mStateMachine.getContext(), resourceManager, selectedColors,
          mapView, instruction, VgManeuverType.eVgManeuverTypeStart,
          onDone));
      }

      if (type == VgManeuverType.eVgManeuverTypeGoUp
          || type == VgManeuverType.eVgManeuverTypeGoDown) {
        // A floor-change label needs the instruction after this one, so no label is made when the
        // floor change is the last instruction.
        if (i + 1 < n) {
          VgINavigationInstructionConstRefPtr nextInstruction = navigationRef.getInstruction(i + 1);
          tasks.add(new ChangeFloorLabelDecorator(
            mStateMachine.getContext(), resourceManager, highlightColors,
            mapView, instruction, nextInstruction, type, positionConverter,
            overlayManager, venue));
        }
      }

      // Waypoints and the end use an EndPointMarker with the given maneuver type. Every other maneuver
      // gets a ManeuverMarker, so each instruction adds exactly one of the two to the count.
      if (type == VgManeuverType.eVgManeuverTypeWaypoint
          || type == VgManeuverType.eVgManeuverTypeEnd) {
        pendingTasks++;
        tasks.add(new EndPointMarker(
          mStateMachine.getContext(), resourceManager, defaultColors, mapView,
          instruction, type, onDone));
      } else {
        pendingTasks++;
        tasks.add(new ManeuverMarker(
          mStateMachine.getContext(), resourceManager, defaultColors,
          mapView, instruction, type, positionConverter, parameters.guidance.style,
          onDone));
      }

      // Every instruction gets an arrow, drawn with the per-state colors so that it can show as
      // past, current or future.
      pendingTasks++;
      tasks.add(new InstructionArrow(
        mStateMachine.getContext(), resourceManager, colorsByState,
        positionConverter, mapView, parameters.guidance.style, instruction,
        onDone));

      // put replaces any entry already stored under the same index; the map itself is not cleared
      // here.
      tasksByInstruction.put(i, tasks);
    }
  }

  /**
   * Gives every decorator of every instruction the same index. The start handler uses this to
   * apply the stored index all at once.
   */
  private void setIndexForAll(int index) {
    Iterator<List < InstructionDecorator > > itr = tasksByInstruction.values().iterator();
    while (itr.hasNext()) {
      List <InstructionDecorator> tasks = itr.next();
      final Iterator<InstructionDecorator> decoratorIterator = tasks.iterator();
      while (decoratorIterator.hasNext()) {
        decoratorIterator.next().setIndex(index);
      }
    }
  }

  /**
   * Gives the new index to every instruction whose key lies between the two indices,
   * inclusive, whichever one is larger. For example, moving from 5 to 2 updates entries 2, 3, 4
   * and 5, each set to 2. Keys past the map size are never visited.
   */
  private void setIndexRange(int startIndex, int endIndex) {
    // The loop walks keys 0 to size-1, which matches the contiguous keys that buildTasks stores.
    for (int i = 0; i < tasksByInstruction.size(); i++) {
      if (i <= Math.max(startIndex, endIndex) && i >= Math.min(startIndex, endIndex)) {
        List <InstructionDecorator> tasks = tasksByInstruction.get(i);
        final Iterator<InstructionDecorator> decoratorIterator = tasks.iterator();
        while (decoratorIterator.hasNext()) {
          decoratorIterator.next().setIndex(endIndex);
        }
      }
    }
  }

  /**
   * A null or invalid argument empties the held reference. Otherwise the held wrapper is pointed
   * at the same target as the argument.
   */
  private synchronized void setNavigation(VgINavigationRefPtr navigation) {
    if (navigation != null && navigation.isValid()) {
      this.navigationRef.set(navigation.get());
    } else {
      this.navigationRef.set(null);
    }
  }

  /**
   * Shows or hides every decorator. Only the start handler calls it, with true.
   */
  private void setEnabledForAll(boolean visible) {
    Iterator<List<InstructionDecorator>> itr = tasksByInstruction.values().iterator();
    while (itr.hasNext()) {
      for (InstructionDecorator task : itr.next()) {
        task.setVisible(visible);
      }
    }
  }

  /**
   * Every decorator is counted before the shared callback can bring the total back to zero. The
   * map is cleared and the destroyed signal is sent only on the last callback; for example, with 5
   * decorators the fifth callback does both. If the map is already empty, nothing is cleared and
   * no signal is sent.
   */
  private void removeAllTasks() {
    pendingDisposals = 0;

    Runnable onDisposed = new Runnable() {
      public void run() {
        pendingDisposals--;

        if (pendingDisposals == 0 && tasksByInstruction != null && mStateMachine != null) {
          tasksByInstruction.clear();
          mStateMachine.sendBroadcast(new NavigationOverlayDestroyedSignal());
        }
      }
    };

    Iterator<List<InstructionDecorator>> itr = tasksByInstruction.values().iterator();
    while (itr.hasNext()) {
      for (InstructionDecorator task : itr.next()) {
        pendingDisposals++;
        task.remove(onDisposed);
      }
    }
  }

  @Override
  public void dispose() {
    // The base dispose runs first, and then the overlays are removed and the held navigation is
    // emptied.
    super.dispose();

    removeAllTasks();
    setNavigation(VgINavigationRefPtr.getNull());
  }

  @SignalHandler(signal = InstructionSignal.class)
  public class InstructionSignalHandler extends VgAfSignalHandler {
    public void onInstructionSignal(InstructionSignal signal) {
      // The previous index is kept so that setIndexRange can cover every instruction between the
      // old one and the new one.
      int oldIndex = currentInstruction;

      // The signal's index is narrowed to int.
      currentInstruction = (int) signal.index;

      // Before the display is ready, only the stored index changes. The start handler applies it
      // to all decorators later.
      if (active) {
        setIndexRange(oldIndex, currentInstruction);
      }
    }

    @Override
    public void handleSignal(Object signal) {
      onInstructionSignal((InstructionSignal) signal);
    }
  }

  @SignalHandler(signal = NavigationDisplayRequestSignal.class)
  public class NavigationSignalHandler extends VgAfSignalHandler {
    public void onNavigationSignal(NavigationDisplayRequestSignal signal) {

      // The navigation is stored before the build so that buildTasks reads the new route. If the
      // route is invalid, nothing is built and the decorators already in the map remain there.
      GuidanceComponent.this.setNavigation(signal.navigationRef);
      // The display mode is stored as the starting index, and the start handler applies it
      // to all decorators.
      currentInstruction = signal.displayMode;

      if (signal.navigationRef.isValid()) {
        GuidanceComponent.this.buildTasks();
      }
    }

    @Override
    public void handleSignal(Object signal) {
      onNavigationSignal((NavigationDisplayRequestSignal) signal);
    }
  }

  @SignalHandler(signal = NavigationDisplayReadySignal.class)
  public class StartSignalHandler extends VgAfSignalHandler {
    public void onStartSignal(NavigationDisplayReadySignal signal) {
      // Activation, index assignment and visibility run here, on the signal thread, so a stop or
      // new navigation signal that follows finds them done; the decorators queue their engine
      // work themselves. The flag is set before the indices are applied, so later instruction
      // signals go through setIndexRange.
      active = true;

      setIndexForAll(currentInstruction);
      setEnabledForAll(true);
    }

    @Override
    public void handleSignal(Object signal) {
      onStartSignal((NavigationDisplayReadySignal) signal);
    }
  }

  @SignalHandler(signal = NavigationDestroyRequestSignal.class)
  public class StopSignalHandler extends VgAfSignalHandler {
    public void onStopSignal(NavigationDestroyRequestSignal signal) {
      // Clearing the flag first stops instruction signals from updating decorators that are
      // being disposed.
      active = false;
      removeAllTasks();
    }

    @Override
    public void handleSignal(Object signal) {
      onStopSignal((NavigationDestroyRequestSignal) signal);
    }
  }

  @SignalHandler(signal = MapLoadedSignal.class)
  public class OverlaySignalHandler extends VgAfSignalHandler {
    public void onOverlaySignal(MapLoadedSignal signal) {
      // Only decorators built after this signal receive the new view.
      mapView = signal.mapContainer;
    }

    @Override
    public void handleSignal(Object signal) {
      onOverlaySignal((MapLoadedSignal) signal);
    }
  }

  @SignalHandler(signal = ParametersLoadedSignal.class)
  public class ViewSignalHandler extends VgAfSignalHandler {
    public void onViewSignal(ParametersLoadedSignal signal) {
      parameters = signal.parameters;
      venue = signal.venue;

      // The overlay manager is looked up by its registered name; the cast throws if that component
      // has a different type.
      overlayManager = (AnchoredViewComponent) mStateMachine.getComponent("overlayViewManager");
    }

    @Override
    public void handleSignal(Object signal) {
      onViewSignal((ParametersLoadedSignal) signal);
    }
  }

  @SignalHandler(signal = ThemeChangedSignal.class)
  public class ThemeSignalHandler extends VgAfSignalHandler {
    public void onThemeSignal(ThemeChangedSignal signal) {
      // Both components are fetched again on each theme change. The colors are put into the
      // existing maps, so the map objects already handed to decorators are the ones updated.
      resourceManager = (ResourceManager) mStateMachine.getComponent("resourceManager");
      themeLoader = (ThemeLoader) mStateMachine.getComponent("themeLoader");

      // Future steps use the dark accent with a darkened stroke, the current step uses the plain
      // accent, and past steps use the disabled button color with a darkened stroke.
      colorsByState.put("foreground_future", themeLoader.getAccentInverseColor());
      colorsByState.put("background_future", themeLoader.getAccentDarkColor());
      colorsByState.put("stroke_future", ColorUtils.darken(themeLoader.getAccentDarkColor()));

      colorsByState.put("foreground_current", themeLoader.getAccentInverseColor());
      colorsByState.put("background_current", themeLoader.getAccentColor());
      colorsByState.put("stroke_current", themeLoader.getAccentDarkColor());

      colorsByState.put("foreground_past", themeLoader.getAccentInverseColor());
      colorsByState.put("background_past", themeLoader.getButtonDisabledColor());
      colorsByState.put("stroke_past", ColorUtils.darken(themeLoader.getButtonDisabledColor()));

      defaultColors.put("foreground", themeLoader.getAccentInverseColor());
      defaultColors.put("background", themeLoader.getAccentColor());
      defaultColors.put("stroke", themeLoader.getAccentDarkColor());

      // Foreground and background are both the accent color for the start marker.
      selectedColors.put("foreground", themeLoader.getAccentColor());
      selectedColors.put("background", themeLoader.getAccentColor());
      selectedColors.put("stroke", themeLoader.getAccentDarkColor());

      // Floor-change labels use the accent color for both background and stroke.
      highlightColors.put("foreground", themeLoader.getAccentInverseColor());
      highlightColors.put("background", themeLoader.getAccentColor());
      highlightColors.put("stroke", themeLoader.getAccentColor());
    }

    @Override
    public void handleSignal(Object signal) {
      onThemeSignal((ThemeChangedSignal) signal);
    }
  }

  @SignalHandler(signal = PositionConverterSignal.class)
  public class ConverterSignalHandler extends VgAfSignalHandler {
    public void onConverterSignal(PositionConverterSignal signal) {
      // The converter is passed to maneuver markers, arrows and floor labels created by later
      // builds.
      positionConverter = signal.converter;
    }

    @Override
    public void handleSignal(Object signal) {
      onConverterSignal((PositionConverterSignal) signal);
    }
  }
}
