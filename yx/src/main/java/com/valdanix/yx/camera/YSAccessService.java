package com.valdanix.yx.camera;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Type;

import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 接口访问功能的类（核心类）
 */
public class YSAccessService {

    private RestTemplate restTemplate = new RestTemplate();

    /**
     * 萤石云的公共接口返回的结构体是固定的，然而data字段类型是泛型，随对应的接口而变化。
     *
     * 用TypeReference类型反序列化定义一个统一的获取数据的方法
     *
     * 返回类型 YSResponse<T> ,是因为data字段类型是泛型 。用泛型 T来接受它。
     * @param request
     * @param typeReference
     * @param <T>
     * @return
     */
    public <T> YSResponse<T> doPost(ParamRequest request, TypeReference typeReference) {

        // The raw TypeReference only supplies the data field type, for generic data such as lists.
        return doPostWithType(request, typeReference.getType());
    }

    /**
     * 以 class 指定 data 字段类型的 doPost
     * @param request
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> YSResponse<T> doPost(ParamRequest request, Class<T> clazz) {

        // Used when the data field is a plain class, as with the token response.
        return doPostWithType(request, clazz);
    }

    /**
     * 执行请求，并把返回结果反序列化
     * @param request
     * @param type
     * @param <T>
     * @return
     */
    protected <T> YSResponse<T> doPostWithType(ParamRequest request, Type type) {

        // fromHttpUrl requires an absolute http or https URL, so a relative request URL throws
        // here.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(request.getRequestUrl());
        // 把请求参数逐个作为查询参数拼接到url上
        request.toParams().entrySet().forEach(entry -> builder.queryParam(entry.getKey(), entry.getValue()));
        // build() does not encode values, so toUri() is where special characters in parameters get
        // encoded.
        UriComponents url = builder.build();
        // Parameters travel in the query string with an empty body; the raw text is parsed below,
        // so a null response yields a null result.
        String response = restTemplate.postForObject(url.toUri(), null, String.class);
        /** fastjson 把返回的json转换为 YSResponse<type> 类型
         *TypeReference主要作用是实现了带泛型的json字符串向javabean的转换
         * */
        return JSONObject.parseObject(response, new TypeReference<YSResponse<T>>(type) {
        });
    }

}
