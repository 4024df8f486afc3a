package app.fenrelin

import app.fenrelin.model.VideoItemModal.VideoItem

/**
 * A tiny subclass of VideoItem.
 */
class VideoItemPlaceholder : VideoItem()
