/** Stand-in for the maker's JS bridge custom API type: an API a business module adds (answers through MsiCustomContext). */
package com.meituan.msi.api;

public interface IMsiCustomApi extends IMsiApi {
}
