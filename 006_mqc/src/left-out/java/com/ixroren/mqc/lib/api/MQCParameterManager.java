/*
 * Stores named parameters in a concurrent map keyed by lowercased id. The setParamValue overloads
 * create the entry on first use, with type 0 for String, 1 for boolean, 2 for int and 3 for long,
 * then set its value. The typed getters look the entry up and return null, false or 0 when it is
 * absent. Each lookup, insert and removal lowercases the id first, so "Volume" and "volume" name
 * one parameter.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MQCParameterManager implements MQCPublicApi
{
  private Map<String, MQCParameterInfo> parameters = new ConcurrentHashMap<String, MQCParameterInfo>();  
  
  /**
   * Returns the map's live key view, not a copy.
   */
  public Set<String> getParamIdList() {return (parameters.keySet());}
  
  public int getSize() {return (parameters.size());}
  public Collection<MQCParameterInfo> getParameterList() {return (parameters.values());}
  
  public void setParamValue(String key, String value)
  {
    // An existing entry keeps its first type, because addParameter ignores type when the id is
    // present. For example, setting an int on a parameter first set as a String leaves type 0.
    MQCParameterInfo p = addParameter(0, key);
    p.setValue(value);
  }
  
  public void setParamValue(String key, boolean value)
  {
    MQCParameterInfo p = addParameter(1, key);
    p.setValue(value);
  }
  
  public void setParamValue(String key, int value)
  {
    MQCParameterInfo p = addParameter(2, key);
    p.setValue(value);
  }
  
  public void setParamValue(String key, long value)
  {
    MQCParameterInfo p = addParameter(3, key);
    p.setValue(value);
  }
  
  public String getParamValue(String uuid)
  {
    MQCParameterInfo p;
    
    if((p = getParameter(uuid)) != null)
      return (p.getValue());
    
    return (null);
  }
  
  public boolean getParamValueAsBool(String uuid)
  {
    MQCParameterInfo p;
    
    if((p = getParameter(uuid)) != null)
      return (p.getValueAsBoolean());
    
    return (false);
  }
  
  public long getParamValueAsLong(String uuid)
  {
    MQCParameterInfo p;
    
    if((p = getParameter(uuid)) != null)
      return (p.getValueAsLong());
    
    return (0);
  }  
    
  public int getParamValueAsInt(String uuid)
  {
    MQCParameterInfo p;
    
    if((p = getParameter(uuid)) != null)
      return (p.getValueAsInt());
    
    return (0);
  }
  
  public MQCParameterInfo getParameter(String uuid)
  {
    // Concatenating with "" turns a null id into the text "null", so a null never reaches
    // ConcurrentHashMap, which rejects null keys.
    uuid = ("" + uuid).toLowerCase();
    return (parameters.get(uuid));
  }
  
  public void addParameterList(Collection<MQCParameterInfo> list)
  {
    for(MQCParameterInfo p : list)
    {
      // Entries from the list replace any existing entry with the same lowercased id. The
      // parameter's own id is kept as given, not lowercased.
      String uuid = ("" + p.getId()).toLowerCase();
      parameters.put(uuid, p);
    }
  }
  
  public MQCParameterInfo addParameter(int type, String id)
  {
    MQCParameterInfo p = null;

    id = ("" + id).toLowerCase();
    
    if(!parameters.containsKey(id))
    {
      p = new MQCParameterInfo();
      p.setType(type);
      p.setId(id);
      
      parameters.put(id, p);
    }
    else
    {
      p = parameters.get(id);
    }
    
    return (p);
  }
  
  public void removeParameter(String id)
  {
    parameters.remove(("" + id).toLowerCase());
  }
  
  public void clear()
  {
    parameters.clear();
  }
}
