/*
 * Gson type token that captures List<FaqItem> for parsing FAQ JSON arrays.
 */
package app.fenrelin

import app.fenrelin.model.FaqItemModal.FaqItem
import com.google.gson.reflect.TypeToken

class FaqListType : TypeToken<List<FaqItem>>()
