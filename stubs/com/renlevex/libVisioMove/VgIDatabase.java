// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads a map from its configuration file, vg_config.xml:
 * <pre>
 * &lt;vgConfig secret="1234"&gt;
 *   &lt;layer name="B1-F0" altitude="0"/&gt;
 *   &lt;place id="shop" layer="B1-F0" lon="2.35" lat="48.85" alt="0" heading="90"&gt;
 *     &lt;point lon="2.3499" lat="48.8499"/&gt; ...
 *   &lt;/place&gt;
 * &lt;/vgConfig&gt;
 * </pre>
 * Altitudes are in metres (a point's alt defaults to 0), headings in degrees from north. A place
 * without points is bounded by its centre alone. The map opens only with the secret code of the
 * root element (0 when it has none). The configuration holds one dataset, index 0.
 */
public class VgIDatabase {
    private final VgIEngine engine;

    VgIDatabase(VgIEngine engine) {
        this.engine = engine;
    }

    public boolean loadConfiguration(String configPath, long secret, String licenseUrl) {
        unloadConfiguration();
        File file = new File(String.valueOf(configPath));
        if (!file.isFile()) {
            return engine.fail(VgErrorCode.eVgErrorFileNotFound, "no configuration file at \"" + configPath + "\"");
        }
        VgPositionVector all = new VgPositionVector();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            String code = root.getAttribute("secret");
            if ((code.isEmpty() ? 0 : Long.parseLong(code.trim())) != secret) {
                return engine.fail(VgErrorCode.eVgErrorInvalidSecretCode, "the secret code does not open this map");
            }
            NodeList layers = root.getElementsByTagName("layer");
            for (int i = 0; i < layers.getLength(); i++) {
                Element layer = (Element) layers.item(i);
                String name = layer.getAttribute("name");
                engine.layerManager.layers.put(name, new VgLayer(engine, name, number(layer, "altitude")));
            }
            NodeList places = root.getElementsByTagName("place");
            for (int i = 0; i < places.getLength(); i++) {
                Element element = (Element) places.item(i);
                String id = element.getAttribute("id");
                VgPOIDescriptor place = new VgPOIDescriptor();
                place.layerName = element.getAttribute("layer");
                if (!engine.layerManager.layers.containsKey(place.layerName)) {
                    throw new IllegalArgumentException("place " + id + " is on the unknown layer " + place.layerName);
                }
                place.center = position(element);
                place.heading = number(element, "heading");
                NodeList bounds = element.getElementsByTagName("point");
                for (int j = 0; j < bounds.getLength(); j++) {
                    place.boundingPositions.add(position((Element) bounds.item(j)));
                }
                if (place.boundingPositions.isEmpty()) {
                    place.boundingPositions.add(place.center);
                    addPoint(id, place);
                }
                engine.places.put(id, place);
                all.items.addAll(place.boundingPositions.items);
            }
        } catch (Exception e) {
            engine.clear();
            return engine.fail(VgErrorCode.eVgErrorInvalidFile, configPath + ": " + e.getMessage());
        }
        engine.manipulatorManager.manipulators.get(VgIManipulatorManager.GESTURES).fit(all);
        if (!all.isEmpty()) {
            engine.camera.setViewpoint(engine.camera.getViewpointFromPositions(all, 0, 0, 0, 0, -45.0, 0.0));
        }
        engine.loaded = true;
        return engine.succeed();
    }

    public void unloadConfiguration() {
        engine.clear();
        engine.requestFrame();
    }

    public boolean selectDataset(int index) {
        if (!engine.loaded) {
            return engine.fail(VgErrorCode.eVgErrorNoConfiguration, "load a configuration first");
        }
        if (index != 0) {
            return engine.fail(VgErrorCode.eVgErrorInvalidDataset, "the map has one dataset, 0, not " + index);
        }
        engine.datasetSelected = true;
        engine.requestFrame();
        return engine.succeed();
    }

    /** The icon of a point place, found by queries on the place's id. */
    private void addPoint(String id, VgPOIDescriptor place) {
        VgPointDescriptorRefPtr descriptor = VgPointDescriptor.create();
        descriptor.setMID(id);
        descriptor.setMPosition(place.center);
        descriptor.getMMarkerDescriptors().add(new VgMarkerDescriptorRefPtr(VgIconMarkerDescriptor.create()));
        engine.instanceFactory.instantiate(descriptor).setLayer(engine.layerManager.editLayer(place.layerName));
    }

    private static VgPosition position(Element element) {
        return new VgPosition(number(element, "lon"), number(element, "lat"), number(element, "alt"));
    }

    private static double number(Element element, String attribute) {
        String value = element.getAttribute(attribute);
        return value.isEmpty() ? 0.0 : Double.parseDouble(value.trim());
    }
}
