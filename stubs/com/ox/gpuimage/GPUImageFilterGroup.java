/* Stand-in for the com.ox GPUImage fork's GPUImageFilterGroup (no public artifact). Rule: the
 * added filters are applied in the order they were added, each to the output of the one before;
 * an empty group passes the pixels through unchanged. */
package com.ox.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<>();

    public GPUImageFilterGroup() {
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : filters) {
            filter.apply(pixels, width, height);
        }
    }
}
