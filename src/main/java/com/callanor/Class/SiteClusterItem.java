/*
 * Wraps a named LatLng and its stations as an item for the Maps clustering utility, which reads
 * the position, title and snippet. getStationList hands back the grouped stations.
 */
package com.callanor.Class;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;

public class SiteClusterItem implements ClusterItem {
    private String name;
    private LatLng latLng;
    private ArrayList<Station> stationList;
    public SiteClusterItem(String name, LatLng latLng,ArrayList<Station> stationList) {
        this.name = name;
        this.latLng = latLng;
        this.stationList = stationList;
    }

    @Override
    public LatLng getPosition() { return latLng; }

    @Override
    public String getTitle() { return name; }

    @Override
    public String getSnippet() {
        // This is always empty, so markers carry no snippet text.
        return "";
    }

    public ArrayList<Station> getStationList() {return stationList;}
}
