/*
 * Stand-in for com.google.maps.android.clustering.ClusterManager (android-maps-utils; the served jar needs the
 * real play-services-maps, which cannot run here). It groups the items as the library's default algorithm does
 * (non-hierarchical, distance based: items within 100 dp at the camera's whole zoom level form one cluster around
 * the first of them, each item going to the nearest cluster centre) and hands the clusters to the renderer, at
 * cluster() and after a camera move that changes the zoom. Marker taps go to the cluster or cluster-item click
 * listener. Clustering runs on the calling (main) thread here.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    private final GoogleMap map;
    private final Set<T> items = new LinkedHashSet<>();
    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private Float previousZoom;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer.onRemove();
        this.renderer = renderer;
        cluster();
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public void cluster() {
        renderer.onClustersChanged(getClusters(map.getCameraPosition().zoom));
    }

    @Override
    public void onCameraIdle() {
        float zoom = map.getCameraPosition().zoom;
        if (previousZoom == null || previousZoom != zoom) {
            previousZoom = zoom;
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Taps reach the two listeners here only when the renderer is a DefaultClusterRenderer; in
        // the library the manager hands its listeners to whichever renderer is set, and that
        // renderer dispatches the taps.
        if (!(renderer instanceof DefaultClusterRenderer)) {
            return false;
        }
        DefaultClusterRenderer<T> defaultRenderer = (DefaultClusterRenderer<T>) renderer;
        Cluster<T> cluster = defaultRenderer.getCluster(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        T item = defaultRenderer.getClusterItem(marker);
        if (item != null) {
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    /**
     * Info-window taps are dropped in this stub, whereas the library passes them through its
     * marker manager to the cluster and cluster-item info-window click listeners.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    private Set<Cluster<T>> getClusters(float zoom) {
        double span = MAX_DISTANCE_AT_ZOOM / Math.pow(2, (int) zoom) / 256;
        Set<Cluster<T>> results = new LinkedHashSet<>();
        Set<T> visited = new LinkedHashSet<>();
        Map<T, Double> distanceToCluster = new HashMap<>();
        Map<T, StaticCluster<T>> itemToCluster = new HashMap<>();
        for (T candidate : items) {
            if (visited.contains(candidate)) {
                continue;
            }
            double[] centre = toPoint(candidate.getPosition());
            List<T> near = new ArrayList<>();
            for (T item : items) {
                double[] point = toPoint(item.getPosition());
                if (Math.abs(point[0] - centre[0]) <= span / 2 && Math.abs(point[1] - centre[1]) <= span / 2) {
                    near.add(item);
                }
            }
            if (near.size() == 1) {
                StaticCluster<T> single = new StaticCluster<>(candidate.getPosition());
                single.items.add(candidate);
                results.add(single);
                visited.add(candidate);
                distanceToCluster.put(candidate, 0d);
                continue;
            }
            StaticCluster<T> cluster = new StaticCluster<>(candidate.getPosition());
            results.add(cluster);
            for (T item : near) {
                double[] point = toPoint(item.getPosition());
                double distance = (point[0] - centre[0]) * (point[0] - centre[0]) + (point[1] - centre[1]) * (point[1] - centre[1]);
                Double existing = distanceToCluster.get(item);
                if (existing != null) {
                    if (existing < distance) {
                        continue;
                    }
                    StaticCluster<T> previous = itemToCluster.get(item);
                    if (previous != null) {
                        previous.items.remove(item);
                    }
                }
                distanceToCluster.put(item, distance);
                cluster.items.add(item);
                itemToCluster.put(item, cluster);
            }
            visited.addAll(near);
        }
        return results;
    }

    private static double[] toPoint(LatLng latLng) {
        double x = latLng.longitude / 360 + 0.5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + 0.5;
        return new double[]{x, y};
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {

        private final LatLng center;
        private final Set<T> items = new LinkedHashSet<>();

        StaticCluster(LatLng center) {
            this.center = center;
        }

        @Override
        public LatLng getPosition() {
            return center;
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableCollection(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof StaticCluster)) {
                return false;
            }
            StaticCluster<?> other = (StaticCluster<?>) o;
            return other.center.equals(center) && other.items.equals(items);
        }

        @Override
        public int hashCode() {
            return center.hashCode() + items.hashCode();
        }
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }
}
