/*
 * Checks at startup that the components bundled into the app match the osdk_type and union_mode
 * values in the configuration, and shows a blocking dialog when they do not. check reads the
 * component string, the osdk_type and the config from the core data service, then picks which
 * components must be present, which must be absent and which union_mode is expected. checkAll runs
 * the include, exclude and union_mode checks and joins their messages onto a prefix. Every failure
 * is shown through showWarning, which moves the dialog onto the main thread, and is returned as a
 * CheckResult with code -5.
 */
package jaldalix.common.host

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

class ComponentsChecker : InitChecker.Checker {
    /**
     * Returns the shared success result when the module check is skipped, when the app is a local
     * test build or when no components are listed. Otherwise each known osdk_type gets its own
     * rule set, and an unknown or null osdk_type is itself a failure.
     */
    override fun check(activity: Activity): InitChecker.CheckResult {
        val coreData = ServiceManager.getService(
            ICoreDataService::class.java
        )
        if (coreData.getConfig().skipModuleCheck) return InitChecker.getSuccess()
        if (AppInfoUtil.isLocalTest(coreData.getAppContext())) return InitChecker.getSuccess()
        val compsStr: String? = coreData.getComponents()
        // Empty pieces from leading, trailing or doubled underscores are dropped, so "union_cps_"
        // becomes ["union", "cps"].
        val compList =
            if (compsStr != null) compsStr.split("_").toList().filter { x -> !x.isBlank() }
            else emptyList()

        if (compList.isEmpty()) return InitChecker.getSuccess()
        val osdkType: String? = coreData.getOsdkType()
        val needIncludeList: MutableList<String> = ArrayList()
        val needExcludeList: MutableList<String> = ArrayList()
        // This configured value is later compared with the per-branch type, which acts as the
        // expected union_mode.
        val unionMode: Int = coreData.getConfig().unionMode
        //判断接入的组件与 osdk_type、union_mode 配置是否匹配
        when (osdkType) {
            "Android_Merge", "Android_GameId" -> {
                //接入了抖音兼容方式合并 SDK 时
                needIncludeList.add(COMPONENT_UNION)
                needExcludeList.add(COMPONENT_CPS)
                needExcludeList.add(COMPONENT_DATALINK)
                // Passed to checkAll as expectUnionMode, so union_mode must equal 1 here and 2 in
                // the next branch.
                val type = 1
                val msg =
                    "接入抖音渠道分账能力(osdk_type 配置为 $osdkType)时"
                return checkAll(compList, needIncludeList, needExcludeList, type, unionMode, msg, activity)
            }

            "Android_Official" -> {
                //接入了抖音兼容方式挂载 SDK 时
                needIncludeList.add(COMPONENT_CPS)
                needExcludeList.add(COMPONENT_UNION)
                needExcludeList.add(COMPONENT_DATALINK)
                val type = 2
                val msg =
                    "接入抖音渠道分账能力(osdk_type 配置为 $osdkType)时"
                return checkAll(compList, needIncludeList, needExcludeList, type, unionMode, msg, activity)
            }

            "Android_Else" -> {
                //接入了进阶能力组合，不包含兼容能力和挂载 SDK 能力时
                needExcludeList.add(COMPONENT_UNION)
                needExcludeList.add(COMPONENT_CPS)
                needExcludeList.add(COMPONENT_DATALINK)
                // 100 is the value checkUnionMode treats as "union_mode should not be set", so its
                // failure text asks for the field to be removed.
                val type = 100
                val configOsdkType: String? = coreData.getConfig().osdkType

                var msg = "仅接入抖音游戏SDK进阶能力(osdk_type "
                // The blank test uses the osdk_type from the config, but the text it inserts uses
                // the value returned by getOsdkType.
                msg += if (configOsdkType == null || configOsdkType.isBlank()) {
                    "不配置"
                } else {
                    "配置为 $osdkType"
                }
                msg += ")时"

                return checkAll(compList, needIncludeList, needExcludeList, type, unionMode, msg, activity)
            }

            "Omnichannel_DataLink", "Omnichannel_ActivityLink" -> {
                //接入了增强的用户大盘能力时
                needIncludeList.add(COMPONENT_DATALINK)
                needExcludeList.add(COMPONENT_UNION)
                needExcludeList.add(COMPONENT_CPS)
                val type = 100
                val msg =
                    "接入全官服用户促活能力(osdk_type 配置为 $osdkType)时"
                return checkAll(compList, needIncludeList, needExcludeList, type, unionMode, msg, activity)
            }

            else -> {}
        }
        // Reached only when osdk_type is null or none of the listed values. The hint below names
        // the osdk_type that fits the components.
        var msg =
            "config.json 配置文件中 osdk_type 字段配置错误，请确认 osdk_type 值。"
        // Checked in order, so a list holding both union and cps only gets the union hint.
        msg += if (compList.contains(COMPONENT_UNION)) {
            "当前接入的组件中包含了 $COMPONENT_UNION 组件，osdk_type 需要配置为 Android_Merge 或者 Android_GameId"
        } else if (compList.contains(COMPONENT_CPS)){
            "当前接入的组件中包含了 $COMPONENT_CPS 组件，osdk_type 需要配置为 Android_Official"
        } else if (compList.contains(COMPONENT_DATALINK)){
            "当前接入的组件中包含了 $COMPONENT_DATALINK 组件，osdk_type 需要配置为 Omnichannel_DataLink 或者 Omnichannel_ActivityLink"
        } else {
            "当前仅包含进阶能力组件，osdk_type 不需要进行配置或者配置为 Android_Else"
        }

        showWarning(activity, msg)
        // Code -5 is non-zero, so InitChecker.check stops at this result and returns it.
        return InitChecker.CheckResult(-5, msg)
    }

    /**
     * All three checks always run, so one message reports every problem at once. For example,
     * osdk_type Android_Merge with components [union, cps] and union_mode 1 passes the include and
     * union_mode checks but fails on cps, giving the prefix plus the "remove cps" text.
     */
    private fun checkAll(
        compList: List<String>,
        needIncludeList: MutableList<String>,
        needExcludeList: MutableList<String>,
        expectUnionMode: Int,
        nowUnionMode: Int,
        prefixMsg: String,
        activity: Activity
    ): InitChecker.CheckResult {
        var allIsCorrect = true
        val errorMsg: StringBuilder = StringBuilder(prefixMsg)
        val checkResultList: MutableList<Pair<Boolean, String?>> = ArrayList<Pair<Boolean, String?>>()
        checkResultList.add(checkIncludes(compList, needIncludeList))
        checkResultList.add(checkExcludes(compList, needExcludeList))
        checkResultList.add(checkUnionMode(expectUnionMode, nowUnionMode))

        for (checkResult in checkResultList) {
            allIsCorrect = allIsCorrect && checkResult.first
            // Passing checks add an empty string, so only failure texts, each starting with ", ",
            // end up after the prefix.
            errorMsg.append(checkResult.second)
        }

        if (allIsCorrect) return InitChecker.getSuccess()
        val msg = errorMsg.toString()
        showWarning(activity, msg)
        return InitChecker.CheckResult(-5, msg)
    }

    /**
     * Reports each required component that is missing, joined into one text. An empty required
     * list always passes.
     */
    private fun checkIncludes(
        compList: List<String>,
        needIncludeList: MutableList<String>
    ): Pair<Boolean, String?> {
        val notIncludeList: MutableList<String> = ArrayList()
        for (needInclude in needIncludeList) {
            if (!compList.contains(needInclude)) notIncludeList.add(needInclude)
        }

        if (notIncludeList.isEmpty()) return Pair(true, "")
        return Pair(false, ", 需要添加对 ${notIncludeList.joinToString("、")} 组件的依赖")
    }

    /**
     * Reports each forbidden component that is present. The text is built the same way as in
     * checkIncludes.
     */
    private fun checkExcludes(
        compList: List<String>,
        needExcludeList: MutableList<String>
    ): Pair<Boolean, String?> {
        val notExcludeList: MutableList<String> = ArrayList()
        for (needExclude in needExcludeList) {
            if (compList.contains(needExclude)) notExcludeList.add(needExclude)
        }

        if (notExcludeList.isEmpty()) return Pair(true, "")
        return Pair(false, ", 需要移除对 ${notExcludeList.joinToString("、")} 组件的依赖")
    }

    /**
     * Any mismatch fails. The expected value only chooses between asking for a specific value and
     * asking for removal.
     */
    private fun checkUnionMode(expectUnionMode: Int, nowUnionMode: Int): Pair<Boolean, String?> {
        if (nowUnionMode == expectUnionMode) return Pair(true, "")
        return if (expectUnionMode != 100) Pair(
            false,
            ", config.json 配置文件中 union_mode 字段需要配置为 $expectUnionMode"
        )
        else Pair(false, ", config.json 配置文件中 union_mode 字段需要移除")
    }

    private fun showWarning(activity: Activity, msg: String) {
        // Dialogs have to be built on the main thread, so calls from other threads post to the
        // main-thread executor and return before the dialog appears.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().mainThread().execute {
                showDialog(
                    activity,
                    msg
                )
            }
        } else {
            showDialog(activity, msg)
        }
    }

    private fun showDialog(activity: Activity, msg: String) {
        // Any exception while building or showing the dialog is logged and swallowed, so the check
        // result is still returned to the caller.
        try {
            AlertDialog.Builder(activity)
                .setTitle("组件依赖错误")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(
                    "我知道啦"
                ) { dialog, which -> dismiss(dialog, which) }
                .show()
        } catch (e: Exception) {
            ALogger.w(TAG, "[osdk_init]ComponentsChecker.showWarningDialog show dialog error!!", e)
        }
    }

    companion object {
        private const val TAG: String = "ComponentsChecker"

        private const val COMPONENT_UNION: String = "union"
        private const val COMPONENT_CPS: String = "cps"
        private const val COMPONENT_DATALINK: String = "datalink"

        /**
         * Runs when the only button is pressed. The dialog is not cancelable, so this is the only
         * way to close it.
         */
        private fun dismiss(dialog: DialogInterface?, which: Int) {
            if (dialog != null) {
                dialog.cancel()
            }
        }
    }
}
