/*
 * Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer (android-maps-utils; the served jar
 * needs the real play-services-maps, which cannot run here). As in the library: a cluster of at least 4 items (or
 * as shouldRenderAsCluster says) is one marker, otherwise each item is a marker; markers of unchanged items and
 * clusters are kept (onClusterItemUpdated/onClusterUpdated), new ones go through onBeforeClusterItemRendered/
 * onBeforeClusterRendered, and the rest are removed. Rendering is immediate, without animation; the default
 * cluster marker has no drawn count icon.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    private Map<T, Marker> itemMarkers = new HashMap<>();
    private Map<Cluster<T>, Marker> clusterMarkers = new HashMap<>();
    private final Map<Marker, T> markerItems = new HashMap<>();
    private final Map<Marker, Cluster<T>> markerClusters = new HashMap<>();

    /**
     * The context and the manager are ignored here; the library uses them to build cluster icons
     * and to place markers in the manager's marker collections.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        Map<T, Marker> newItemMarkers = new HashMap<>();
        Map<Cluster<T>, Marker> newClusterMarkers = new HashMap<>();
        markerItems.clear();
        markerClusters.clear();
        for (Cluster<T> cluster : clusters) {
            if (!shouldRenderAsCluster(cluster)) {
                for (T item : cluster.getItems()) {
                    Marker marker = itemMarkers.remove(item);
                    if (marker == null) {
                        MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                        onBeforeClusterItemRendered(item, markerOptions);
                        marker = map.addMarker(markerOptions);
                    } else {
                        onClusterItemUpdated(item, marker);
                    }
                    onClusterItemRendered(item, marker);
                    newItemMarkers.put(item, marker);
                    markerItems.put(marker, item);
                }
                continue;
            }
            Marker marker = clusterMarkers.remove(cluster);
            if (marker == null) {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                marker = map.addMarker(markerOptions);
            } else {
                onClusterUpdated(cluster, marker);
            }
            onClusterRendered(cluster, marker);
            newClusterMarkers.put(cluster, marker);
            markerClusters.put(marker, cluster);
        }
        onRemove();
        itemMarkers = newItemMarkers;
        clusterMarkers = newClusterMarkers;
    }

    @Override
    public void onRemove() {
        for (Marker marker : itemMarkers.values()) {
            marker.remove();
        }
        for (Marker marker : clusterMarkers.values()) {
            marker.remove();
        }
        itemMarkers.clear();
        clusterMarkers.clear();
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        if (item.getTitle() != null && item.getSnippet() != null) {
            markerOptions.title(item.getTitle());
            markerOptions.snippet(item.getSnippet());
        } else if (item.getTitle() != null) {
            markerOptions.title(item.getTitle());
        } else if (item.getSnippet() != null) {
            markerOptions.title(item.getSnippet());
        }
    }

    /**
     * Only the position is refreshed in this stub; the library's version also moves a changed
     * title or snippet onto the kept marker.
     */
    protected void onClusterItemUpdated(T item, Marker marker) {
        marker.setPosition(item.getPosition());
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    protected void onClusterUpdated(Cluster<T> cluster, Marker marker) {
    }

    protected void onClusterItemRendered(T item, Marker marker) {
    }

    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }

    public Cluster<T> getCluster(Marker marker) {
        return markerClusters.get(marker);
    }
}
