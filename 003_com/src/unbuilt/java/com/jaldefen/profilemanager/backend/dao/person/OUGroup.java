package com.jaldefen.profilemanager.backend.dao.person;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Collapses several org-unit paths into one list of units. A path that ends where another path
 * continues is dropped, so only the deepest unit of each branch is kept.
 */
public class OUGroup
{//START OUGroup

	private ArrayList<Long> result = new ArrayList<>();
	HashMap<Long, OrgUnitBean> mapping = new HashMap<>();
	ArrayList<Long[]> structur = new ArrayList<>();

	
	/**
	 * Each inner list is stored reversed. For beans [X, Y, Z] the stored array is [Z, Y, X]. Only
	 * X, the first bean, is kept in mapping, under X's id.
	 */
	public void init(List<BeanList<OrgUnitBean>> ouList)
	{//START init
		ArrayList<Long[]> structur = this.structur;
		for (BeanList<OrgUnitBean> blTmp : ouList)
		{//START for
			final int size = blTmp.size();
			Long[] tmp = new Long[size];
			for (int i=0; i<size; i++)
			{//START for
				OrgUnitBean ouTmp = blTmp.get(i);
				tmp[size-1-i] = ouTmp.getId();
			}//STOP  for
			structur.add(tmp);
			mapping.put(blTmp.get(0).getId(), blTmp.get(0));
		}//STOP  for
	}//STOP  init

	
	/**
	 * The walk removes entries from structur until it is empty, so a second call adds nothing new
	 * and returns the same units again.
	 */
	public BeanList<OrgUnitBean> getResult()
	{//START getResult
		ciclaUO(structur, 0);
		
		BeanList<OrgUnitBean> blResult = new BeanList<>();
		for(Long tmp : result)
		{
			blResult.add(mapping.get(tmp));
		}
		
		Paging p = new Paging();
		p.setCount(blResult.size());
		blResult.setPaging(p);
		
		return blResult;
	}//STOP  getResult

	private void ciclaUO(final ArrayList<Long[]> structur, final int count)
	{//START ciclaUO
		// Takes all paths that share the same id at position count, then walks that group one
		// level deeper.
		while(!structur.isEmpty())
		{//START while
			// Individuo una struttura e ci cicla sopra
			ArrayList<Long[]> structur1 = trovaStruttura(structur, count);
			structur.removeAll(structur1);
			structur1 = controllaDim(structur1, count);
			
			// If one path has exactly count+1 ids, it stands alone and its last id is kept; the
			// longer paths in that group are dropped.
			if(structur1.size() == 1)
			{//START if
				// ho raggiunto la lunghezza massima della struttura
				Long[] tmp = structur1.get(0);
				result.add(tmp[tmp.length-1]);
			}//STOP  if 
			else
			{//START else
				// non ho raggiunto la lunghezza massima della struttura - continuo a ciclare
				ciclaUO(structur1, count+1);
			}//STOP  else
		}//STOP  while
	}//STOP  ciclaUO
	
	private ArrayList<Long[]> controllaDim(ArrayList<Long[]> structur, final int count)
	{//START controllaDim
		for(Long[] tmp : structur)
		{//START for
			// A path that ends at this depth wins over the others in its group.
			if(tmp.length==count+1)
			{//START if
				ArrayList<Long[]> structur1 = new ArrayList<>();
				structur1.add(tmp);
				return structur1;
			}//STOP  if
		}//STOP  for
		return structur;
	}//STOP  controllaDim

	private ArrayList<Long[]> trovaStruttura(final ArrayList<Long[]> structur, final int count)
	{//START trovaStruttura
		Long[] primoElemento = structur.get(0);
		Long elementoDiConfronto = primoElemento[count];
		
		ArrayList<Long[]> structur1 = new ArrayList<>();
		
		for(Long[] tmp : structur)
		{//START for
			if(tmp[count].equals(elementoDiConfronto))
			{//START if
				// trovata struttura identica
				structur1.add(tmp);
			}//STOP  if
		}//STOP  for
		return structur1;
	}//STOP  trovaStruttura
	
}//STOP OUGroup
