package app.fenrelin

import app.fenrelin.model.VideoItemModal.VideoItem

/**
 * Minimal concrete VideoItem.
 */
class VideoItemStub : VideoItem()
