/*
 * Answers whether a dotted schema, an API name optionally followed by a return, success, object or
 * callback segment and then field names, resolves to a registered schema node. canIUse does the
 * lookup inline, and canIUseAsync sends the same response through context.onSuccess.
 * queryAndUpdateSchema holds a lock on ReplyActionListener.class while it works. Under that lock
 * it finds the API node, checks that the event segment suits the node's sync and callback flags,
 * and fills in the node's children once. It then walks the remaining segments and reports true
 * only if every one resolves.
 */
package com.meituan.msi.api.caniuse;

import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.CommentClickListener;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ReplyActionListener;
import com.meituan.msi.api.SchemaNode;
import com.meituan.msi.api.TouchAreaExpander;
import com.meituan.msi.bean.MsiContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class CanIUseApi implements IMsiApi {

    @MsiApiMethod(name = "canIUse", request = CanIUseApiParam.class, response = CanIUseApiResponse.class)
    public CanIUseApiResponse canIUse(CanIUseApiParam param, MsiContext context) {
        CanIUseApiResponse response = new CanIUseApiResponse();
        // An empty or null schema returns the response without touching result.
        if (TextUtils.isEmpty(param.schema)) {
            return response;
        }
        response.result = queryAndUpdateSchema(context.request, param.scope, param.schema);
        return response;
    }

    @MsiApiMethod(name = "canIUseAsync", request = CanIUseApiParam.class, response = CanIUseApiResponse.class)
    public void canIUseAsync(CanIUseApiParam param, MsiContext context) {
        CanIUseApiResponse response = canIUse(param, context);
        context.onSuccess(response);
    }

    // return success: true, fail: false, you can't use
    private boolean queryAndUpdateSchema(ApiRequest request, String scope, String schema) {
        // 1 return true if update success
        // 2 return false if the key doesn't exists
        boolean result = false;
        // The lock covers the lookup and the one-time filling of node children guarded by the
        // loaded flags. Without it, two concurrent calls could both see loaded false and add the
        // request or response children twice.
        synchronized (ReplyActionListener.class) {
            if (TextUtils.isEmpty(schema)) {
                return result;
            }
            // the api name is everything before the first ".return/.success/.object/.callback"
            String[] prefix = Pattern.compile("\\.(return|success|object|callback)").split(schema);
            // For "scan.success.code" the pattern split gives ["scan", ".code"], so apiName is
            // "scan". A schema made only of such segments, e.g. ".return", splits to no elements,
            // so the whole schema is used.
            String apiName = prefix.length == 0 ? schema : prefix[0];
            // Continuing the example, the rest ".success.code" splits to ["", "success", "code"].
            // Index 0 is empty, so the event is always at index 1.
            String[] split = schema.substring(apiName.length()).split("\\.");
            String source = request != null ? request.getSource() : "";
            // The source is "" when there is no request, so the lookup then keys only on scope
            // plus name.
            SchemaNode rhs = ReplyActionListener.find(scope + apiName, source);
            if (rhs == null) {
                // The fallback re-splits the whole schema, so split[0] is the name and index 1 is
                // still the event, as in the first path.
                split = schema.split("\\.");
                apiName = split[0];
                rhs = ReplyActionListener.find("inner_msi_component_prefix_" + scope + apiName, source);
            }
            if (rhs == null) {
                return result;
            }
            if (rhs instanceof TouchAreaExpander) {
                String event = null;
                // With no segment after the name, event stays null, which some of the rules below
                // accept.
                if (split.length > 1) {
                    event = split[1];
                }
                TouchAreaExpander lhs = (TouchAreaExpander) rhs;
                boolean isEventPermit;
                if (lhs.isSync) {
                    // Sync APIs allow no event, "return" or "object".
                    isEventPermit = event == null || TextUtils.equals(event, "return") || TextUtils.equals(event, "object");
                } else if (!TextUtils.equals(event, "return")) {
                    // 需要根据isSync 和 isCallback 的配置进行判断，canIUse检测return 监听时返回false
                    if (!lhs.isCallback) {
                        // Async APIs without a callback allow anything but "callback", including
                        // no event.
                        isEventPermit = !TextUtils.equals(event, "callback");
                    } else {
                        // Callback-style APIs allow only no event or "callback". With isSync false
                        // and isCallback true, "scan.success" is therefore refused.
                        isEventPermit = event == null || TextUtils.equals(event, "callback");
                    }
                } else {
                    // Async APIs never report "return" as usable.
                    isEventPermit = false;
                }
                if (!isEventPermit) {
                    return result;
                }
                // ignore if request not null and component does't own this api
                if (request != null && lhs.sources != null && !lhs.sources.contains(source)) {
                    // A null sources set places no restriction on the caller's source.
                    return result;
                }
                // Request and response subtrees are parsed from their classes on first use only.
                // Void.class marks a side with no fields, so no child is added for it.
                if (!lhs.loaded) {
                    if (lhs.requestClass != Void.class) {
                        lhs.children.add(new TouchAreaExpander("request", ReplyActionListener.parseFields(lhs.requestClass)));
                    }
                    if (lhs.responseClass != Void.class) {
                        lhs.children.add(new TouchAreaExpander("response", ReplyActionListener.parseFields(lhs.responseClass)));
                    }
                    lhs.loaded = true;
                }
            } else if (rhs instanceof CommentClickListener && !((CommentClickListener) rhs).loaded) {
                CommentClickListener commentClickListener = (CommentClickListener) rhs;
                Field[] fields = commentClickListener.beanClass.getDeclaredFields();
                for (Field field : fields) {
                    MsiParamChecker paramChecker = field.getAnnotation(MsiParamChecker.class);
                    ArrayList<SchemaNode> list;
                    // Allowed values listed in MsiParamChecker.in() become leaf nodes. Otherwise
                    // the field's type is parsed into nested nodes.
                    if (paramChecker != null && paramChecker.in().length > 0) {
                        list = new ArrayList<>();
                        for (int j = 0; j < paramChecker.in().length; j++) {
                            list.add(new SchemaNode(paramChecker.in()[j], null));
                        }
                    } else {
                        list = ReplyActionListener.parseFields(field.getType());
                    }
                    MsiSupport annotation = field.getAnnotation(MsiSupport.class);
                    // Only fields annotated with MsiSupport are exposed, named by the annotation
                    // value or, if that is empty, by the field name.
                    if (annotation != null) {
                        commentClickListener.children.add(new SchemaNode(
                                TextUtils.isEmpty(annotation.value())
                                        ? field.getName()
                                        : annotation.value(), list));
                    }
                }
                commentClickListener.loaded = true;
            }
            // 如果只是判断lifecycleMethod的canIUse的情况， 同步返回可用
            if (split.length == 2 && ReplyActionListener.lifecycleMethods.contains(split[1])) {
                // A lone "return" lifecycle segment is not answered here and falls through to the
                // walk below.
                if (!"return".equals(split[1])) {
                    return true;
                }
            }
            // init turns true once the walk has entered the request or response subtree. Before
            // that, a segment is looked up as a direct child of the API node.
            boolean init = false;
            for (int i = 1; i < split.length; i++) {
                String key = split[i];
                // A segment that failed to resolve in the previous step ends the walk with false.
                if (rhs == null) {
                    return result;
                }
                if (init) {
                    rhs = rhs.getChild(key);
                } else {
                    if ("return".equals(key) || "success".equals(key) || "callback".equals(key)) {
                        // prefer the schema registered for this source and api
                        if (request != null) {
                            // When a request exists, a listener schema registered under source
                            // plus apiName takes precedence over the found node.
                            SchemaNode rhs2 = ReplyActionListener.listenerSchemas.get(source + apiName);
                            if (rhs2 != null) {
                                rhs = rhs2;
                            }
                        }
                        rhs = rhs.getChild("response");
                        init = true;
                    } else if ("object".equals(key)) {
                        rhs = rhs.getChild("request");
                        init = true;
                    } else {
                        rhs = rhs.getChild(key);
                    }
                }
            }
            // For "scan.success.code" the result is true only if the response node has a "code"
            // child.
            if (rhs != null) {
                result = true;
            }
        }
        return result;
    }
}
