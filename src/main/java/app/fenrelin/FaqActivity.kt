/*
 * Screen that lists FAQ entries. Before creation it applies the cached language, then fills a
 * RecyclerView from FAQ JSON held in Cache, parsed by Gson through FaqListType. When no JSON is
 * cached, it shows a single fixed item instead, so the list is never empty. The back button passes
 * to the back-pressed dispatcher.
 */
package app.fenrelin

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.model.FaqItemModal.FaqItem
import app.fenrelin.utils.Cache
import com.google.gson.Gson
import adapter.FaqAdapter
import java.lang.reflect.Type
import java.util.Locale

@OptIn(markerClass = [UnstableApi::class])
class FaqActivity : AppCompatActivity() {
    private lateinit var fabBack: AppCompatImageButton
    private lateinit var recyclerView: RecyclerView

    override fun attachBaseContext(newBase: Context) {
        val configuration = Configuration()
        val selectedLang = Cache.getSelectedLang()
        // A null or empty cached language leaves the override configuration unset, so the base
        // context's own locale stays in effect.
        if (!selectedLang.isNullOrEmpty()) {
            configuration.setToDefaults()
            configuration.setLocale(Locale(selectedLang))
        }
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        fabBack = findViewById<AppCompatImageButton>(R.id.fabBack)

        // This keeps the button drawn above its sibling views.
        fabBack.bringToFront()
        fabBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        recyclerView = findViewById<RecyclerView>(R.id.recyclerList)
        val savedFaqJson = Cache.getFaqList()

        if (!savedFaqJson.isNullOrEmpty()) {
            val gsonConverter = Gson()
            // A TypeToken subclass keeps the generic List<FaqItem> type, which a plain class
            // reference would erase, so Gson builds FaqItem elements.
            val listType: Type = FaqListType().type

            val list = gsonConverter.fromJson<ArrayList<FaqItem>>(savedFaqJson, listType)
            recyclerView.setAdapter(FaqAdapter(this, list!!))
        } else {
            val list: ArrayList<FaqItem> = ArrayList<FaqItem>()

            val item: FaqItem = SampleFaqItem()
            item.setTitle("123")
            item.setText("456")
            list.add(item)
            recyclerView.setAdapter(FaqAdapter(this, list))
        }
    }
}
