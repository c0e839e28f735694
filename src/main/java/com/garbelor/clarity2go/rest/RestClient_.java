/*
 * Implements the REST client with a Spring RestTemplate that sends requests through OkHttp and
 * reads and writes JSON with Jackson; the root URL is kept per instance and prefixed to each path.
 */
package com.garbelor.clarity2go.rest;

import android.content.Context;

import com.garbelor.clarity2go.data.entity.Instrument;
import com.garbelor.clarity2go.data.json.InstrumentCredentials;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.OkHttpClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
        implements RestClient {


    private String rootUrl;
    private RestTemplate restTemplate;

    public RestClient_(Context context) {
        // Starts empty, so setRootUrl must run before a request; the service sets it before every
        // getStates.
        rootUrl = "";

        restTemplate = new RestTemplate();

        // Clearing first leaves Jackson as the only converter, so bodies are handled as JSON only.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.setRequestFactory(new OkHttpClientHttpRequestFactory());
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public Instrument getInstrumentState(String id, String password) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("password", password);
        urlVariables.put("id", id);
        // The id and password fill the path and query placeholders by name, and only the body of
        // the reply is returned.
        return restTemplate.exchange(rootUrl.concat("/rest/v1/instruments/{id}/state?password={password}"), HttpMethod.GET, null, Instrument.class, urlVariables).getBody();
    }

    public ResponseEntity<Instrument[]> getStates(List<InstrumentCredentials> credentialsList) {
        // The credentials list becomes the JSON body; the whole ResponseEntity is returned so the
        // caller can test for a body.
        HttpEntity<List> requestEntity = new HttpEntity<List>(credentialsList);

        return restTemplate.exchange(rootUrl.concat("/rest/v1/instruments/list/state"), HttpMethod.POST, requestEntity, Instrument[].class);
    }

}
