/*
 * Pairs a resource id with a version, given directly or taken from a DDResource's name and
 * version, and converts whole DDResource lists.
 */
package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

import com.meituan.met.mercury.load.core.DDResource;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ResourceIdVersion {

    public String id;
    public String version;

    public ResourceIdVersion(String id, String version) {
        this.id = id;
        this.version = version;
    }

    /**
     * Maps each DDResource to one entry in the same order; a null list gives null and an empty
     * list gives a new empty list.
     */
    public static List<ResourceIdVersion> transformToList(List<DDResource> list) {
        if (list == null) {
            return null;
        }

        ArrayList<ResourceIdVersion> resourceInfoObjectDTOList = new ArrayList<>();
        for (DDResource resource : list) {
            resourceInfoObjectDTOList.add(new ResourceIdVersion(resource));
        }
        return resourceInfoObjectDTOList;
    }

    /**
     * Uses the resource's name as id.
     */
    public ResourceIdVersion(DDResource resource) {
        this(resource.getName(), resource.getVersion());
    }


    @Override
    public String toString() {
        return "ResourceIdVersion{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
