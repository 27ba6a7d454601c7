// Stand-in for com.baijiayun.gpuimage.GPUImageFilterGroup (Baijiayun's GPUImage copy): runs its filters in order.
package com.baijiayun.gpuimage;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    public void init() {
        super.init();
        for (GPUImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void destroy() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        super.destroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    /** The transform belongs to the input texture, so only the first filter gets it. */
    @Override
    public void setTextureTransform(float[] transform) {
        super.setTextureTransform(transform);
        if (!filters.isEmpty()) {
            filters.get(0).setTextureTransform(transform);
        }
    }

    @Override
    public void draw(int textureId, int frameBufferId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.draw(textureId, frameBufferId, cubeBuffer, textureBuffer);
        for (GPUImageFilter filter : filters) {
            // Each filter gets the same input texture and target here; GPUImage's group draws each
            // filter into an intermediate frame buffer and feeds that texture to the next.
            filter.draw(textureId, frameBufferId, cubeBuffer, textureBuffer);
        }
    }
}
