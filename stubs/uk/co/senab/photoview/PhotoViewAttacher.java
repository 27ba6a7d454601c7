// Stand-in for PhotoView's zoom attacher (uk.co.senab.photoview.PhotoViewAttacher); the code only names the type.
package uk.co.senab.photoview;

public class PhotoViewAttacher {
}
