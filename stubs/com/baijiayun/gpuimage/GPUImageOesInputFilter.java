// Stand-in for com.baijiayun.gpuimage.GPUImageOesInputFilter (Baijiayun's GPUImage copy): the stage that reads a camera (OES) texture.
package com.baijiayun.gpuimage;

public class GPUImageOesInputFilter extends GPUImageFilter {
}
