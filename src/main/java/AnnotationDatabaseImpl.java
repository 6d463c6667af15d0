/*
 * Supplies a precomputed table of injection points for RoboGuice's Guice-based injector: which
 * classes hold injected members, which fields in each carry com.google.inject.Inject, and which
 * types may be bound. Each fill method adds entries to a collection the caller passes in and
 * returns nothing. The class list, the per-class field sets and the bindable types describe the
 * same classes, so adding or renaming an injected field means changing the matching strings here.
 * Constructor and method injection points are left empty.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

public class AnnotationDatabaseImpl extends AnnotationDatabase {

    @Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet) {
        // Each entry is a fully qualified class name; every class added here also gets a field set
        // in fillAnnotationClassesAndFieldsNames.
        classesContainingInjectionPointsSet.add("com.lorvatro.android.base.ui.view.PageListView");
        classesContainingInjectionPointsSet.add("com.lorvatro.android.base.service.CheckAppService");
        classesContainingInjectionPointsSet.add("com.lorvatro.android.base.ui.BaseCompatActivity");
        classesContainingInjectionPointsSet.add("com.lorvatro.android.base.adapter.BaseListViewAdapter");
        classesContainingInjectionPointsSet.add("com.lorvatro.android.base.http.BaseAsynHttpClient");
        classesContainingInjectionPointsSet.add("com.lorvatro.android.base.service.FileUploadService");
        classesContainingInjectionPointsSet.add("com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter");
        classesContainingInjectionPointsSet.add("com.lorvatro.android.base.service.UpdateServiceImpl");
    }

    @Override
    public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
        String annotationClassName = "com.google.inject.Inject";
        // Get-or-create keeps any entries already stored under the Inject key instead of replacing
        // the whole inner map.
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (mapClassWithInjectionNameToFieldSet == null) {
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }
        // Each class gets its own new set, because put stores the set itself and a reused set
        // would then be shared across classes.
        Set<String> fieldNameSet = new HashSet<String>();
        fieldNameSet.add("context");
        fieldNameSet.add("listViewAdapter");
        fieldNameSet.add("requestClient");
        // put replaces any field set already stored for this class rather than merging with it.
        mapClassWithInjectionNameToFieldSet.put("com.lorvatro.android.base.ui.view.PageListView", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("updateService");
        mapClassWithInjectionNameToFieldSet.put("com.lorvatro.android.base.service.CheckAppService", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("ignored");
        // The field is literally named "ignored".
        mapClassWithInjectionNameToFieldSet.put("com.lorvatro.android.base.ui.BaseCompatActivity", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("context");
        mapClassWithInjectionNameToFieldSet.put("com.lorvatro.android.base.adapter.BaseListViewAdapter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("context");
        mapClassWithInjectionNameToFieldSet.put("com.lorvatro.android.base.http.BaseAsynHttpClient", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("mMediaInfo");
        fieldNameSet.add("context");
        fieldNameSet.add("restClient");
        // A class with several injected fields lists them all in one set, here three for
        // FileUploadService.
        mapClassWithInjectionNameToFieldSet.put("com.lorvatro.android.base.service.FileUploadService", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("context");
        mapClassWithInjectionNameToFieldSet.put("com.lorvatro.android.base.adapter.BaseLinearLayoutAdapter", fieldNameSet);
        fieldNameSet = new HashSet<String>();
        fieldNameSet.add("httpClient");
        fieldNameSet.add("context");
        mapClassWithInjectionNameToFieldSet.put("com.lorvatro.android.base.service.UpdateServiceImpl", fieldNameSet);
    }

    /**
     * Left empty, so no constructor injection points are recorded for any annotation.
     */
    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {}

    /**
     * Left empty, so no method injection points are recorded either.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {}

    @Override
    public void fillBindableClasses(HashSet<String> injectedClasses) {
        // Types that may appear as injection targets, such as Context, which several classes above
        // inject into a field named context.
        injectedClasses.add("android.content.Context");
        injectedClasses.add("com.lorvatro.android.base.http.BaseHttpClientInterface");
        injectedClasses.add("com.lorvatro.android.base.adapter.BaseListViewAdapter");
        injectedClasses.add("com.lorvatro.android.base.service.UpdateService");
        injectedClasses.add("com.lorvatro.android.base.model.MediaInfo");
        injectedClasses.add("roboguice.inject.ContentViewListener");
        // The framework FragmentManager type is added only when FragmentUtil.hasNative is true;
        // the support-library type is checked separately below, so both, one or neither may be
        // added.
        if (FragmentUtil.hasNative) {
            injectedClasses.add("android.app.FragmentManager");
        }
        if (FragmentUtil.hasSupport) {
            injectedClasses.add("android.support.v4.app.FragmentManager");
        }
    }

}
