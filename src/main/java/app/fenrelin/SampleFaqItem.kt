/*
 * Concrete FaqItem subclass that FaqActivity uses for its fallback entry.
 */
package app.fenrelin

import app.fenrelin.model.FaqItemModal.FaqItem

class SampleFaqItem : FaqItem()
