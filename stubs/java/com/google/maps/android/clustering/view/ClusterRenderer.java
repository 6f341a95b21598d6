/*
 * Stand-in for com.google.maps.android.clustering.view.ClusterRenderer (android-maps-utils; the served jar needs
 * the real play-services-maps, which cannot run here).
 */
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {

    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void onRemove();
}
