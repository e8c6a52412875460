// Stands in for the maker's common library com.ft.lib_common (served nowhere): another name of its
// ImageLoader.
package com.ft.lib_common.image;

public class ImageLoadManager extends ImageLoader {
}
