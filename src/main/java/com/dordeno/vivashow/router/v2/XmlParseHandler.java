/*
 * SAX handler that turns router XML into a BundleRoot tree and registers activity classes. Each
 * Bundle element opens a session that is added to the root at once. Fragment, Activity and Service
 * elements fill a model from their attributes in startElement, and endElement consumes that model.
 * Fragments and services are attached to whichever session was opened last, so a Bundle must have
 * been opened before any of them closes. Text content is ignored, so every value comes from
 * element attributes.
 */
package com.dordeno.vivashow.router.v2;

import android.app.Activity;

import com.dordeno.vivashow.router.AbsRouterMap;
import com.dordeno.vivashow.router.tree.node.BundleFragmentElementImpl;
import com.dordeno.vivashow.router.tree.node.BundleServiceElementImpl;
import com.dordeno.vivashow.router.tree.node.api.BundleFragmentElement;
import com.dordeno.vivashow.router.tree.node.api.BundleServiceElement;
import com.dordeno.vivashow.router.tree.node.entity.BundleMapModel;
import com.dordeno.vivashow.router.tree.node.entity.RouterActivityModel;
import com.dordeno.vivashow.router.tree.node.entity.RouterFragmentModel;
import com.dordeno.vivashow.router.tree.node.entity.RouterModuleServiceModel;
import com.dordeno.vivashow.router.tree.root.BundleRootImpl;
import com.dordeno.vivashow.router.tree.root.api.BundleRoot;
import com.dordeno.vivashow.router.tree.session.BundleSessionImpl;
import com.dordeno.vivashow.router.tree.session.api.BundleSession;
import com.selterel.xlog.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParseHandler extends DefaultHandler {

    private static final String TAG = "XmlParseHandler";
    /**
     * Holds one session per Bundle element; callers read it through getBundleRoot once parsing has
     * finished.
     */
    private BundleRoot bundleRoot = new BundleRootImpl();
    /**
     * These model fields carry one element's attributes from its startElement to its endElement,
     * and each matching start tag replaces them with a fresh instance.
     */
    BundleMapModel mBundleMapModel = new BundleMapModel();
    RouterActivityModel mRouterActivityModel = new RouterActivityModel();
    RouterFragmentModel mRouterFragmentModel = new RouterFragmentModel();
    RouterModuleServiceModel mRouterModuleServiceModel = new RouterModuleServiceModel();

    /**
     * Session of the most recently opened Bundle; null until the first Bundle tag is seen.
     */
    private BundleSession bundleSession;

    public BundleRoot getBundleRoot() {
        return this.bundleRoot;
    }

    /**
     * Set in startDocument so that endDocument can log the total parse time in milliseconds.
     */
    long startDocTime;

    @Override
    public void startDocument() throws SAXException {
        startDocTime = System.currentTimeMillis();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        Logger.d(TAG,
                "endDocument time:  " + (System.currentTimeMillis() - startDocTime));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        Logger.d(TAG, "qName:" + qName);
        long startTime = System.currentTimeMillis();
        // For a Bundle, the name attribute is stored as the router map class path.
        if ("Bundle".equals(qName)) {
            mBundleMapModel = new BundleMapModel();
            String api = attributes.getValue("name");
            mBundleMapModel.setRouterMapClassPath(api);
            // A missing or empty lazy attribute defaults to "true". Boolean.parseBoolean returns
            // true only for "true" in any case, so lazy="TRUE" gives true while lazy="yes" gives
            // false.
            String lazy = attributes.getValue("lazy");
            if (lazy == null || lazy.isEmpty()) {
                lazy = "true";
            }

            mBundleMapModel.setLazy(Boolean.parseBoolean(lazy));

            // The session is attached to the root immediately rather than at the end tag, so the
            // Fragment and Service elements that follow are added to a session that is already in
            // the tree.
            bundleSession = new BundleSessionImpl(mBundleMapModel);
            bundleRoot.addChild(bundleSession);
            Logger.d(TAG, "startElement Bundle :" + mBundleMapModel.getRouterMapClassPath()
                    + " ->>> "
                    + (System.currentTimeMillis() - startTime));

        } else if ("Activity".equals(qName)) {
            // An Activity is only recorded here, with schema and name; the class is loaded and
            // registered when the element closes.
            mRouterActivityModel = new RouterActivityModel();
            String schema = attributes.getValue("schema");
            String path = attributes.getValue("name");
            mRouterActivityModel.setSchema(schema);
            mRouterActivityModel.setPath(path);
            String lazy = attributes.getValue("lazy");
            if (lazy == null || lazy.isEmpty()) {
                lazy = "true";
            }

            mRouterActivityModel.setLazy(Boolean.parseBoolean(lazy));

            Logger.d(TAG,
                    "Activity " + attributes.getValue("schema") + " " + attributes.getValue(
                            "name"));
            Logger.d(TAG, "startElement Activity :" + mRouterActivityModel.getPath()
                    + " ->>> "
                    + (System.currentTimeMillis() - startTime));
        } else if ("Fragment".equals(qName)) {
            mRouterFragmentModel = new RouterFragmentModel();
            String schema = attributes.getValue("schema");
            String path = attributes.getValue("name");
            mRouterFragmentModel.setSchema(schema);
            mRouterFragmentModel.setPath(path);
            String lazy = attributes.getValue("lazy");
            if (lazy == null || lazy.isEmpty()) {
                lazy = "true";
            }

            mRouterFragmentModel.setLazy(Boolean.parseBoolean(lazy));

            Logger.d(TAG,
                    "Fragment " + attributes.getValue("schema") + " " + attributes.getValue(
                            "name"));
            Logger.d(TAG, "startElement Fragment :" + mRouterFragmentModel.getPath()
                    + " ->>> "
                    + (System.currentTimeMillis() - startTime));
        } else if ("Service".equals(qName)) {
            mRouterModuleServiceModel = new RouterModuleServiceModel();
            String api = attributes.getValue("api");
            String impl = attributes.getValue("impl");
            mRouterModuleServiceModel.setApi(api);
            mRouterModuleServiceModel.setImpl(impl);
            String lazy = attributes.getValue("lazy");
            if (lazy == null || lazy.isEmpty()) {
                lazy = "true";
            }
            // preLoad follows the same default as lazy: absent or empty becomes true, and any
            // value other than a case-insensitive "true" becomes false.
            String preLoad = attributes.getValue("preLoad");
            if (preLoad == null || preLoad.isEmpty()) {
                preLoad = "true";
            }

            mRouterModuleServiceModel.setPreLoad(Boolean.parseBoolean(preLoad));
            mRouterModuleServiceModel.setLazy(Boolean.parseBoolean(lazy));

            Logger.d(TAG,
                    "Service " + attributes.getValue("api") + " " + attributes.getValue("impl"));
            Logger.d(TAG, "startElement Service :" + mRouterModuleServiceModel.getApi()
                    + " ->>>> "
                    + (System.currentTimeMillis() - startTime));
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        long startTime = System.currentTimeMillis();
        // Closing a Bundle does nothing, so bundleSession stays current, and later elements
        // outside any Bundle still attach to the last session.
        if ("Bundle".equals(qName)) {

        } else if ("Fragment".equals(qName)) {
            // The fragment model is wrapped in a new element and added to the current session;
            // this throws if no Bundle has been opened.
            BundleFragmentElement bundleFragmentElement = new BundleFragmentElementImpl();
            bundleFragmentElement.addFragmentData(mRouterFragmentModel);
            bundleSession.addFragment(bundleFragmentElement);
            Logger.d(TAG,
                    mRouterFragmentModel.getPath() + " ->>>" + (System.currentTimeMillis()
                            - startTime));
        } else if ("Activity".equals(qName)) {
            try {
                Logger.d(TAG,
                        "instance activity:" + mRouterActivityModel.getPath() + " " + mRouterActivityModel.getSchema());
                // The class named by the path is loaded and instantiated through its no-argument
                // constructor, then cast to Activity. If any of the three caught reflective
                // exceptions occurs, it is logged, the activity is not registered and parsing
                // continues. Other exceptions, such as a failed cast, propagate out of the
                // handler.
                Class<?> clazz = Class.forName(mRouterActivityModel.getPath());
                Activity activity = (Activity) clazz.newInstance();
                // The runtime class of the instance is registered under the schema attribute.
                Class clas = activity.getClass();
                AbsRouterMap.addActivityRouter(mRouterActivityModel.getSchema(), clas);
            } catch (ClassNotFoundException e) {
                Logger.e(TAG, "ClassNotFoundException:", e);
            } catch (InstantiationException e) {
                Logger.e(TAG, "InstantiationException:", e);
            } catch (IllegalAccessException e) {
                Logger.e(TAG, "IllegalAccessException:", e);
            }
            Logger.d(TAG,
                    mRouterActivityModel.getPath() + " ->>>" + (System.currentTimeMillis()
                            - startTime));
        } else if ("Service".equals(qName)) {
            // The service model is wrapped and added to the current session, which also requires a
            // preceding Bundle.
            BundleServiceElement bundleServiceElement = new BundleServiceElementImpl();
            bundleServiceElement.addServiceData(mRouterModuleServiceModel);
            bundleSession.addService(bundleServiceElement);
            Logger.d(TAG,
                    mRouterModuleServiceModel.getApi() + " ->>>" + (System.currentTimeMillis()
                            - startTime));
        }
    }

    /**
     * Character data is discarded, so any text inside elements has no effect on the tree.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

}
