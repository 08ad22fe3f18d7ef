/*
 * Fetches and decodes an image found under the common/image/ path.
 */
package jp.co.sellabex.soraventi

class ImageTask(imagePath: String): ImageBaseTask("common/image/" + imagePath)
