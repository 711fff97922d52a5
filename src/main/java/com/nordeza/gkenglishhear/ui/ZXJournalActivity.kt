/*
 * Shows the saved scan log as a list loaded from SPUtils, with a header button that empties it.
 * journalLists is what the item click handler and the clear button read and write. The clear
 * button also stores the emptied list and switches to the no-data view. Tapping an item of view
 * type 1 only shows a toast, and other items open MainActivity with the entry's name as the url
 * extra. finish empties and drops the in-memory list.
 */
package com.nordeza.gkenglishhear.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.nordeza.gkenglishhear.BaseActivity
import com.nordeza.gkenglishhear.MainActivity
import com.nordeza.gkenglishhear.R
import com.nordeza.gkenglishhear.adapter.JournalAdapter
import com.nordeza.gkenglishhear.pojo.JournalBean
import com.nordeza.gkenglishhear.utils.SPUtils
import com.nordeza.gkenglishhear.utils.UiUtils

class ZXJournalActivity : BaseActivity(), View.OnClickListener {
    private var mJournalAdapter: JournalAdapter? = null
    /**
     * Replaced in initRecyclerView by whatever SPUtils returns, which may be null, so the click
     * handler and the clear button check it before use.
     */
    private var journalLists: MutableList<JournalBean>? = ArrayList<JournalBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_journal)
        findViewById<TextView>(R.id.tv_title)!!.text = getString(R.string.sweep_code_log)
        findViewById<TextView>(R.id.tv_rigth_1)!!.text = getString(R.string.clear_log)
        findViewById<TextView>(R.id.tv_rigth_1)!!.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_rigth_1).setOnClickListener(this)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        UiUtils.configRecycleView(findViewById<RecyclerView>(R.id.recy_journal), LinearLayoutManager(this))
        mJournalAdapter = JournalAdapter(this)
        findViewById<RecyclerView>(R.id.recy_journal)!!.adapter = mJournalAdapter
        journalLists = SPUtils.getInstance(this).journalLists
        // A null or empty log shows the no-data text in place of the list.
        if (journalLists != null && journalLists!!.size > 0) {
            findViewById<TextView>(R.id.tv_nodata)!!.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recy_journal)!!.visibility = View.VISIBLE
            mJournalAdapter!!.setNewDta(journalLists)
        } else {
            findViewById<RecyclerView>(R.id.recy_journal)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_nodata)!!.visibility = View.VISIBLE
        }
        // Returns early on a null or empty list, and the size check keeps a position past the end
        // from indexing the list.
        mJournalAdapter!!.setOnItemClickListener { view, position ->
            if (journalLists == null || journalLists!!.size <= 0){
                return@setOnItemClickListener
            }
            if (journalLists!!.size > position) {
                val bean = journalLists!![position]
                // The adapter's view type decides whether an entry can be opened: type 1 gets a
                // toast and no navigation.
                if (mJournalAdapter!!.getItemViewType(position) == 1) {
                    ToastUtils.showShort("暂不支持资源播放")
                    return@setOnItemClickListener
                }
                val intent = Intent(this, MainActivity::class.java)
                val bundle = Bundle()
                // The entry's name is passed as the url extra for MainActivity to open.
                bundle.putString("url", bean.name)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_rigth_1 -> {
                if (journalLists != null) {
                    journalLists!!.clear()
                }
                // The emptied list is written back so the log stays empty on the next visit, then
                // the adapter and the empty-state views are updated to match.
                SPUtils.getInstance(this).putJournalLists(journalLists)
                mJournalAdapter!!.setNewDta(journalLists)
                findViewById<RecyclerView>(R.id.recy_journal)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tv_nodata)!!.visibility = View.VISIBLE
            }
            R.id.iv_back -> finish()
        }
    }

    override fun finish() {
        if (journalLists != null) {
            // The list is emptied and set to null as the screen closes; nothing is written to
            // SPUtils here.
            journalLists!!.clear()
            journalLists = null
        }
        super.finish()
    }
}
