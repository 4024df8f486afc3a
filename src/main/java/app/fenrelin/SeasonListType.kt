package app.fenrelin

import app.fenrelin.model.SeasonItemModal.SeasonItem
import com.google.gson.reflect.TypeToken

/**
 * Gson type token for List<SeasonItem>.
 */
class SeasonListType : TypeToken<List<SeasonItem>>()
