/*
 * Stores rule workspaces, rules, rule groups, flow processes and split constraints through the
 * inherited cntSQL.cmdHome and converter, and turns them into a Drools RuleBase. getRuleBase
 * drives the build: getRuleFlowProcess reads a flow process's enabled entities in seqOrder and
 * chains them into a RuleFlowProcess, buildSplit wires each split's constraint branches between a
 * split node and its join node, and getPackageDescr loads each group's rules, tags them with
 * ruleflow-group and salience, and merges them into one package per workspace. A workspace's
 * package header and its rules are RuleBlob rows, told apart by TYPE_PACKAGE and TYPE_RULE. Their
 * DRL text is normalised through DrlParser and DrlDumper when written and trimmed for display when
 * read. Group membership, flow entries, split constraints and constraint groups are rows ordered
 * by seqOrder: the add methods continue that numbering and the move methods swap it with a
 * neighbouring row.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.rule.FProcess;
import com.jaldefen.profilemanager.backend.hbean.rule.ProcessRuleg;
import com.jaldefen.profilemanager.backend.hbean.rule.RuleBlob;
import com.jaldefen.profilemanager.backend.hbean.rule.RuleGroup;
import com.jaldefen.profilemanager.backend.hbean.rule.RulegRule;
import com.jaldefen.profilemanager.backend.hbean.rule.Split;
import com.jaldefen.profilemanager.backend.hbean.rule.Splitconstrain;
import com.jaldefen.profilemanager.backend.hbean.rule.SplitconstrainRuleg;
import com.jaldefen.profilemanager.backend.hbean.rule.Workspace;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.rule.FlowProcess;
import com.jaldefen.profilemanager.common.bean.rule.RuleBean;
import com.jaldefen.profilemanager.common.bean.rule.RuleGroupBean;
import com.jaldefen.profilemanager.common.bean.rule.SplitBean;
import com.jaldefen.profilemanager.common.bean.rule.SplitconstrainBean;
import com.jaldefen.profilemanager.common.bean.rule.WorkspaceBean;
import com.thoughtworks.xstream.XStream;

import common.errorhandling.PMSecurityException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.drools.RuleBase;
import org.drools.RuleBaseFactory;
import org.drools.compiler.DrlParser;
import org.drools.compiler.DroolsError;
import org.drools.compiler.PackageBuilder;
import org.drools.compiler.PackageBuilderConfiguration;
import org.drools.compiler.PackageBuilderErrors;
import org.drools.lang.DrlDumper;
import org.drools.lang.descr.AttributeDescr;
import org.drools.lang.descr.ImportDescr;
import org.drools.lang.descr.PackageDescr;
import org.drools.lang.descr.RuleDescr;
import org.drools.rule.builder.dialect.java.JavaDialectConfiguration;
import org.drools.definition.process.Node;
import org.drools.ruleflow.core.RuleFlowProcess;
import org.drools.ruleflow.core.RuleSetNode;
import org.drools.ruleflow.core.impl.ConnectionImpl;
import org.drools.ruleflow.core.impl.ConstraintImpl;
import org.drools.ruleflow.core.impl.EndNodeImpl;
import org.drools.ruleflow.core.impl.JoinImpl;
import org.drools.ruleflow.core.impl.NodeImpl;
import org.drools.ruleflow.core.impl.RuleFlowProcessImpl;
import org.drools.ruleflow.core.impl.RuleSetNodeImpl;
import org.drools.ruleflow.core.impl.SplitImpl;
import org.drools.ruleflow.core.impl.StartNodeImpl;

public class RuleDAO extends SQLH {
  /**
   * Type value of the RuleBlob row that holds a workspace's package header. getPkgWorkspace,
   * getWorkspace and findWorkspace find the header by workspace plus this type.
   */
  private static String TYPE_PACKAGE = "PACKAGE";
  /**
   * Type value of RuleBlob rows that each hold one rule. The readers parse such a blob and use
   * only its first RuleDescr.
   */
  private static String TYPE_RULE = "RULE";

  /**
   * Leaves logExt null, so the Log.getLog calls in the error paths of this class receive null as
   * their second argument.
   */
  public RuleDAO() {
    this.logExt = null;
  }
  /**
   * Constructor
   * @param logExt
   */
  public RuleDAO(String logExt) {
    super(logExt);
  }

  /**
   * Effettua il build delle regole e del process associato al nome di Process indicato.
   *
   * @param processTypeName Nome del ProcessType da utilizzare
   * @param processName Nome del Process da utilizzare
   * @return
   * @throws Exception
   */
  public RuleBase getRuleBase(String processTypeName, String processName) throws Exception {
    // Builds each workspace package on its own, then one more package that carries the rule flow.
    // Returns null when the flow process has no enabled entities, before any package is built.
    RuleBase ruleBase = RuleBaseFactory.newRuleBase();
    RuleFlowProcess rFP = getRuleFlowProcess(processTypeName, processName);
    if (rFP == null) return null;
    // The process graph is serialised with XStream, and addRuleFlow reads that XML text back when
    // the flow package is built below.
    XStream stream = new XStream();
    stream.setMode(1002);
    String strRFP = stream.toXML(rFP);
    StringReader sReader = new StringReader(strRFP);
    // Gathers the imports of every workspace package so the flow package shares them. Its name
    // matches the package name that getRuleFlowProcess sets on the process.
    PackageDescr pd = new PackageDescr("xxxx");
    List<PackageDescr> list = getPackageDescrByRuleFlow(rFP);
    for (int i = 0; i < list.size(); i++) {
      // A fresh builder for each workspace package keeps the packages apart. Each one goes into
      // the rule base on its own, before the flow package.
      PackageBuilder pB1 = getPackageBuilder();
      pB1.addPackage(list.get(i));
      Iterator<?> imports = pB1.getPackage().getImports().keySet().iterator();
      while (imports.hasNext()) {
        pd.addImport(new ImportDescr((String) imports.next()));
      }
      ruleBase.addPackage(pB1.getPackage());
    }

    // The flow package is built last, from the gathered imports and the flow XML. By then the rule
    // base already holds the rules whose ruleflow-group attributes match the flow's rule set
    // nodes.
    PackageBuilder pB = getPackageBuilder();
    pB.addPackage(pd);
    pB.addRuleFlow(sReader);
    ruleBase.addPackage(pB.getPackage());
    return ruleBase;
  }

  /**
   * Ritorna l'oggetto RuleFlowProcess da utilizzare per utilizzare il workflow definito.
   *
   * @param processTypeName Nome del ProcessType da utilizzare
   * @param processName Nome del Process da utilizzare
   * @return RuleFlowProcess, oppure null se il processo non ha entità
   * @throws Exception
   */
  private RuleFlowProcess getRuleFlowProcess(String processTypeName, String processName) throws Exception {
    // Only the process type name and the process name are set. findEntityByFlowProcess resolves
    // them to the stored FProcess and, with enabled true, queries only entries whose state is 0,
    // ordered by seqOrder.
    FlowProcess fProcessBean = new FlowProcess();
    fProcessBean.setFprocesstype_name(processTypeName);
    fProcessBean.setName(processName);
    BeanList listEntity = this.findEntityByFlowProcess(null, fProcessBean, true, null);
    // A missing or empty entity list yields null rather than a process holding only a start node
    // and an end node.
    if (listEntity != null && listEntity.size() != 0) {
      RuleFlowProcess ruleFlowProcess = new RuleFlowProcessImpl();
      ruleFlowProcess.setId(processName);
      ruleFlowProcess.setName(processName);
      ruleFlowProcess.setPackageName("xxxx");
      // o is the tail of the chain built so far. Each entity is connected after it, and the
      // entity, or for a split its join, becomes the new tail.
      NodeImpl o, nodeTo;
      o = new StartNodeImpl();
      o.setName("Inizio");
      ruleFlowProcess.addNode(o);

      // Example: entities [G1, S1, G2] give Inizio -> G1 -> S1, then the branches of S1 meeting in
      // end_S1, then end_S1 -> G2 -> Fine.
      for (int i = 0; i < listEntity.size(); i++) {
        AbstractBean ab = (AbstractBean) listEntity.get(i);
        if (ab instanceof RuleGroupBean) {
          RuleGroupBean rgBean = (RuleGroupBean) ab;
          // A group entity becomes a rule set node whose ruleflow-group is the group name.
          // getPackageDescr writes the same string into the ruleflow-group attribute of that
          // group's rules.
          nodeTo = new RuleSetNodeImpl();
          nodeTo.setName(rgBean.getName());
          ((RuleSetNode) nodeTo).setRuleFlowGroup(rgBean.getName());
          ruleFlowProcess.addNode(nodeTo);
          new ConnectionImpl(o, nodeTo, 1);
          o = nodeTo;
        } else if (ab instanceof SplitBean) {
          SplitBean splitBean = (SplitBean) ab;
          SplitImpl slitImpl = new SplitImpl();
          slitImpl.setName(splitBean.getName());
          slitImpl.setType(2);
          ruleFlowProcess.addNode(slitImpl);
          new ConnectionImpl(o, slitImpl, 1);

          // The join is made before buildSplit runs so every branch can end on it. It then becomes
          // the tail, so the next entity or the end node follows the whole split.
          JoinImpl joinImpl = new JoinImpl();
          joinImpl.setName("end_" + splitBean.getName());
          joinImpl.setType(2);
          ruleFlowProcess.addNode(joinImpl);
          o = joinImpl;

          buildSplit(splitBean, slitImpl, joinImpl, ruleFlowProcess);
        }
      }
      // The end node is connected from the last tail, which is either a group node or a join.
      EndNodeImpl endNode = new EndNodeImpl();
      endNode.setName("Fine");
      ruleFlowProcess.addNode(endNode);
      new ConnectionImpl(o, endNode, 1);

      return ruleFlowProcess;

    }
    return null;
  }

  /**
   * Costruisce i rami dello split: per ogni constraint collega in sequenza i gruppi
   * associati, dallo split fino al join.
   * @param splitBean
   * @param splitImpl
   * @param joinImpl
   * @param ruleFlowProcess
   * @throws Exception
   */
  private void buildSplit(SplitBean splitBean, SplitImpl splitImpl, JoinImpl joinImpl,
      RuleFlowProcess ruleFlowProcess) throws Exception {
    // Constraints come back ordered by seqOrder, and each one becomes one outgoing branch of the
    // split.
    BeanList blSplitConst = this.findSplitconstrain(null, splitBean, null);
    // Per ogni constraint dello split
    for (int i = 0; i < blSplitConst.size(); i++) {
      SplitconstrainBean splitConsB = (SplitconstrainBean) blSplitConst.get(i);
      ConstraintImpl cI1 = new ConstraintImpl();
      cI1.setConstraint(splitConsB.getConstrain());
      cI1.setName(splitConsB.getName());
      // The priority is taken straight from seqOrder, so the constraint's place in the split list
      // sets its priority value. A null seqOrder would throw here.
      cI1.setPriority(splitConsB.getSeqOrder().intValue());
      // The groups linked to this constraint, in seqOrder, form the branch in that same order.
      BeanList groupRole = this.findGroupBySplitconstrain(null, splitConsB, null);
      if (!groupRole.isEmpty()) {
        // Prendo il gruppo inizile
        RuleGroupBean rgBean = (RuleGroupBean) groupRole.get(0);
        // The constraint sits on the connection from the split to the first group, so it guards
        // the whole branch. Example: constraint C1 with groups [A, B] gives split -(C1)-> A -> B
        // -> join.
        RuleSetNode nodeFrom = new RuleSetNodeImpl();
        nodeFrom.setName(rgBean.getName());
        nodeFrom.setRuleFlowGroup(rgBean.getName());
        ruleFlowProcess.addNode(nodeFrom);
        ConnectionImpl cSplit1 = new ConnectionImpl(splitImpl, nodeFrom, 1);
        splitImpl.setConstraint(cSplit1, cI1);
        for (int j = 1; j < groupRole.size(); j++) {
          rgBean = (RuleGroupBean) groupRole.get(j);
          RuleSetNode nodeTo = new RuleSetNodeImpl();
          nodeTo.setName(rgBean.getName());
          nodeTo.setRuleFlowGroup(rgBean.getName());
          ruleFlowProcess.addNode(nodeTo);
          new ConnectionImpl(nodeFrom, nodeTo, 1);
          nodeFrom = nodeTo;
        }

        new ConnectionImpl(nodeFrom, joinImpl, 1);
      } else {
        // A constraint with no groups still gets a branch: its constraint guards a direct
        // connection from the split to the join.
        ConnectionImpl cSplitFinale = new ConnectionImpl(splitImpl, joinImpl, 1);
        splitImpl.setConstraint(cSplitFinale, cI1);
      }
    }
  }

  /**
   * Ritorna la lista di PackageDescr per un determinato workflow
   * @param ruleFlowProcess
   * @return
   * @throws Exception
   */
  public List<PackageDescr> getPackageDescrByRuleFlow(RuleFlowProcess ruleFlowProcess) throws Exception {
    // Each rule set node adds its ruleflow-group once, including nodes inside split branches. A
    // group that appears twice in the flow is loaded only once.
    Node[] n = ruleFlowProcess.getNodes();
    ArrayList listGroup = new ArrayList();
    for (int i = 0; i < n.length; i++) {
      if (n[i] instanceof RuleSetNode) {
        String groupRule = ((RuleSetNode) n[i]).getRuleFlowGroup();
        if (!listGroup.contains(groupRule)) listGroup.add(groupRule);
      }
    }
    ArrayList<PackageDescr> result = getPackageDescr(listGroup);
    return result;
  }

  /**
   * Ritorna un oggetto PackageDescr che rappresenta il workspace indicato.
   * 
   * @param workSpaceName Nome del WorkSpace da utilizzare
   * @return PackageDescr
   * @throws Exception
   */
  public PackageDescr getPkgWorkspace(String workSpaceName) throws Exception {

    // Looks the workspace up by name. A failed lookup is logged rather than thrown, and the object
    // is then used as it stands for the header query below.
    Workspace wksp = new Workspace();
    wksp.setName(workSpaceName);
    try {
      wksp = (Workspace) cntSQL.cmdHome.checkID(wksp, true);
    } catch (Exception e) {
      Log.getLog(cntSQL.getRealmDB(), this.logExt).error(e.toString(), e);
    }

    // The header blob is matched on workspace and TYPE_PACKAGE. Its DRL is parsed into the
    // PackageDescr that getPackageDescr adds the group rules to.
    RuleBlob rB = new RuleBlob();
    rB.setWorkspace(wksp);
    rB.setType(TYPE_PACKAGE);
    try {
      rB = (RuleBlob) cntSQL.cmdHome.checkID(rB, true);
    } catch (Exception e) {
      Log.getLog(cntSQL.getRealmDB(), this.logExt).error(e.toString(), e);
    }
    DrlParser drlParser = new DrlParser();
    PackageDescr pD = drlParser.parse(rB.getClobruleReader());
    return pD;
  }
  
  /**
   * Ritorna la lista di PackageDescr per attribuire l'informazione della ruleflow associata
   * alle regole del rulegroup.
   *
   * @param listGroup
   * @return
   * @throws Exception
   */
  private ArrayList<PackageDescr> getPackageDescr(List<String> listGroup) throws Exception {
    // Maps a workspace id to the package being filled with that workspace's rules. The returned
    // list holds one PackageDescr per workspace met, in HashMap iteration order.
    HashMap<Long,PackageDescr> hmPackageDesc = new HashMap<Long,PackageDescr>();
    //  HashMap di (Workspace.getId(), ListStringRule)
    HashMap<Long,ArrayList<String>> hmUniqueNameRule = new HashMap<Long,ArrayList<String>>();
    // Suffix counter for renamed rules. It is never reset per workspace or per group, so each
    // suffix is unique across the whole build.
    int intUniqueNameRule = 0;
    // Prendo tutti i gruppi
    for (int j = 0; j < listGroup.size(); j++) {
      RuleGroup rG = new RuleGroup();
      rG.setName(listGroup.get(j));
      RulegRule rgR = new RulegRule();
      rgR.setRuleGroup(rG);
      // The group's rule links are read ordered by seqOrder. pos gives the i-th rule a salience of
      // i and restarts at 1 for each group.
      rgR.addOrder("seqOrder", 1);
      List<RulegRule> list = cntSQL.cmdHome.findByCriteria(rgR);
      long pos = 1;
      DrlParser drlParser = new DrlParser();
      for (int i = 0; i < list.size(); i++) {
        rgR = list.get(i);
        RuleBlob rB = rgR.getRuleBlob();
        // Each rule blob is parsed on its own, and only its first rule is used further down.
        PackageDescr pDRule = drlParser.parse(rB.getClobruleReader());
        // occorre identificare il WorkSpace della regola corrente
        Workspace wks = rB.getWorkspace();
        PackageDescr pD = null;
        // The first rule met for a workspace loads that workspace's header package and opens its
        // name list. Later rules take the package out of the map and put it back after the rule is
        // added.
        if (!hmPackageDesc.containsKey(wks.getId())) {
          pD = getPkgWorkspace(wks.getName());
          hmUniqueNameRule.put(wks.getId(), new ArrayList<String>());
        } else {
          pD = hmPackageDesc.get(wks.getId());
          hmPackageDesc.remove(wks.getId());
        }

        // The attributes are added before any rename, so a renamed copy keeps its group and
        // salience. Example: the third rule of group G gets ruleflow-group G and salience 3.
        RuleDescr rD = pDRule.getRules().get(0);
        rD.addAttribute(new AttributeDescr("ruleflow-group", rG.getName()));
        rD.addAttribute(new AttributeDescr("salience", ""+pos));

        // Verifico che la regola non sia presente
        if (hmUniqueNameRule.get(wks.getId()).contains(rD.getName())) {
          // A clashing name gets the counter appended. Example: if R already sits in this
          // workspace package and the counter is 2, the copy is named R_2 and the counter becomes
          // 3. A rule linked to two groups of one flow clashes this way, so each group gets its
          // own copy.
          RuleDescr rD_rename = new RuleDescr(rD.getName() + "_" + intUniqueNameRule, rD.getDocumentation());
          rD_rename.setLhs(rD.getLhs());
          rD_rename.setConsequence(rD.getConsequence());
          rD_rename.setConsequenceLocation(rD.getConsequenceLine(), rD.getConsequencePattern());
          rD_rename.setConsequenceOffset(rD.getConsequenceOffset());
          for (AttributeDescr attribute : rD.getAttributes().values())
            rD_rename.addAttribute(attribute);
          rD_rename.setClassName(rD.getClassName());
          rD = rD_rename;
          intUniqueNameRule++;
        }
        // The final name is recorded after any rename, so a suffixed name is guarded against later
        // clashes as well.
        hmUniqueNameRule.get(wks.getId()).add(rD.getName());
        pD.addRule(rD);
        hmPackageDesc.put(wks.getId(), pD);
        pos++;
      } // Fine For regole
    } // Fine for gruppi
    return new ArrayList<PackageDescr>(hmPackageDesc.values());
  }

  /**
   * @param workspace
   * @return
   * @throws Exception
   */
  private PackageDescr getWorkspace(Workspace workspace) throws Exception {
    // Unlike getPackageDescr, this loads every TYPE_RULE blob of the workspace, not only those
    // linked to groups. It adds them without ruleflow-group or salience attributes, and
    // verifyWorkspace compiles the result.
    RuleBlob rB = new RuleBlob();
    rB.setWorkspace(workspace);
    rB.setType(TYPE_PACKAGE);
    try {
      rB = (RuleBlob) cntSQL.cmdHome.checkID(rB, true);
    } catch (Exception e) {
      Log.getLog(cntSQL.getRealmDB(), this.logExt).error(e.toString(), e);
    }
    DrlParser drlParser = new DrlParser();
    PackageDescr pD = drlParser.parse(rB.getClobruleReader());

    rB = new RuleBlob();
    rB.setWorkspace(workspace);
    rB.setType(TYPE_RULE);
    // This query sets no order, so the rules go into the package in whatever order the query
    // returns them.
    List list = cntSQL.cmdHome.findByCriteria(rB);
    for (Object obj : list) {
      rB = (RuleBlob)obj;
      PackageDescr pDRule = drlParser.parse(rB.getClobruleReader());
      // Only the first rule of each blob is added. A blob that holds no rule would make get(0)
      // throw.
      RuleDescr rD = pDRule.getRules().get(0);
      pD.addRule(rD);
    }
    return pD;
  }

  /**
   * @return
   * @throws Exception
   */
  private PackageBuilder getPackageBuilder() throws Exception {
    // Each call returns a new builder with a fresh configuration, and the Java dialect's compiler
    // setting is changed before the builder is created.
    try {
      PackageBuilderConfiguration pkgBuilderCfg = new PackageBuilderConfiguration();
      JavaDialectConfiguration javaConf = (JavaDialectConfiguration) pkgBuilderCfg.getDialectConfiguration("java");
      javaConf.setCompiler(1);
      return new PackageBuilder(pkgBuilderCfg);
    } catch (Throwable e) {
      e.printStackTrace();
      throw new Exception(e);
    }
  }
  
  /******** WorkSpace ********/

  /**
   * @param wb
   * @return
   * @throws Exception
   */
  public String verifyWorkspace(WorkspaceBean wb) throws Exception {
    // The workspace must exist: any lookup failure becomes PMSecurityException 611.
    Workspace ws = (Workspace) converter.AB2HB(wb);
    try {
      ws = (Workspace) cntSQL.cmdHome.checkID(ws, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }
    // The header and every rule of the workspace are built together. The method returns an empty
    // string when there are no build errors, and otherwise the text of each DroolsError followed
    // by a newline.
    PackageDescr pd = getWorkspace(ws);
    PackageBuilder pB = getPackageBuilder();
    pB.addPackage(pd);
    if (pB.hasErrors()) {
      PackageBuilderErrors e = pB.getErrors();
      DroolsError[] de = e.getErrors();
      StringBuffer strB = new StringBuffer();
      for (DroolsError droolsError : de) {
        strB.append(droolsError.toString() + "\n");
      }
      return strB.toString();
    }
    return "";
  }

  /**
   * @param wb
   * @param p
   * @return
   * @throws Exception
   */
  public BeanList findWorkspace(WorkspaceBean wb, Paging p) throws Exception {
    // The workspace bean's fields, together with TYPE_PACKAGE, filter the header blobs, and each
    // matching blob yields one WorkspaceBean.
    Workspace ws = (Workspace) converter.AB2HB(wb);

    RuleBlob rB = new RuleBlob();
    rB.setType(TYPE_PACKAGE);
    rB.setWorkspace(ws);
    List list = cntSQL.cmdHome.findByCriteria(rB, null);
    BeanList result = new BeanList();
    // Index 0 of the result is a Paging entry. It goes onto the BeanList and is removed before the
    // rows are read.
    result.setPaging((Paging) list.get(0));
    list.remove(0);
    for (Object obj : list) {
      RuleBlob rBlob = (RuleBlob)obj;
      ws = rBlob.getWorkspace();
      wb = (WorkspaceBean) converter.HB2AB(ws);
      // Se presente occorre ripulire la stringa della dichiarazione del package
      String tmp = rBlob.getClobruleS();
      // Occorre eliminare esclusivamente la stringa che specifica la dichiarazione del 'package'
      int i = tmp.indexOf("package");
      // Text before the first "package" is dropped. Example: "package w1;\nimport a.B;\n" becomes
      // "import a.B;\n" after the import step below. With no import, indexOf gives -1 and the text
      // keeps its package line.
      tmp = tmp.substring(i);
      // prendo la stringa se inizia con una 'import'
      i = tmp.indexOf("import");
      // An import found at position 0 leaves the text as it is, since nothing precedes it.
      if (i > 0) tmp = tmp.substring(i);
      wb.setPackageStr(tmp);
      result.add(wb);
    }
    return result;
  }

  /**
   * Inserisce un nuovo workspace nel database.
   * 
   * @param wb workspace
   * @throws Exception
   */
  public void addWorkspace(WorkspaceBean wb) throws Exception {
    Workspace ws = (Workspace) converter.AB2HB(wb);
    // The workspace row is inserted first, and the stored name and description then feed the
    // header.
    ws = (Workspace) insertHB(ws);

    PackageDescr pD;
    // With no package text, an empty descriptor is made from the name and description. Otherwise
    // the given text is parsed after a generated "package <name>" line, so the package name always
    // equals the workspace name.
    if (wb.getPackageStr() == null) {
      pD = new PackageDescr(ws.getName(), ws.getDescription());
    } else {
      String pkgStr = "package " + ws.getName() + " " + wb.getPackageStr();
      StringReader strReader = new StringReader(pkgStr);
      DrlParser drlParser = new DrlParser();
      pD = drlParser.parse(strReader);
    }
    // DrlDumper writes the parsed descriptor back out, so the stored header is regenerated DRL
    // rather than the raw input text.
    DrlDumper drlDumper = new DrlDumper();
    String str = drlDumper.dump(pD);
    RuleBlob hRuleBlob = new RuleBlob();
    hRuleBlob.setType(TYPE_PACKAGE);
    // The blob is named <workspace name>_PKG, which is the same name modifyWorkspace sets.
    hRuleBlob.setName(ws.getName() + "_PKG");
    hRuleBlob.setWorkspace(ws);
    hRuleBlob = (RuleBlob) insertHB(hRuleBlob);
    // The DRL is set on the object that insertHB returns, after the insert.
    hRuleBlob.setClobruleS(str);
  }

  /**
   * Modifica il WorkSpace indicato all'interno del database.
   * 
   * @param wb Workspace
   */
  public void modifyWorkspace(WorkspaceBean wb) throws Exception {
    Workspace ws = (Workspace) converter.AB2HB(wb);
    // The workspace row is updated before the package text is checked, so a null package string
    // raises PMSecurityException 0 after that update.
    ws = (Workspace) updateHB(ws);
    if (wb.getPackageStr() == null) {
      throw new PMSecurityException(0);
    }
    RuleBlob hRuleBlob = new RuleBlob();
    hRuleBlob.setType(TYPE_PACKAGE);
    hRuleBlob.setWorkspace(ws);
    try {
      // The header blob must already exist: a missing one is logged and reported as
      // PMSecurityException 611.
      hRuleBlob = (RuleBlob) cntSQL.cmdHome.checkID(hRuleBlob, false);
    } catch (Exception e) {
      Log.getLog(cntSQL.getRealmDB(), this.logExt).error(e.toString(), e);
      throw new PMSecurityException(611);
    }
    // The header is rebuilt as in addWorkspace: generated package line, parse, dump. The blob name
    // is reset from the updated workspace name.
    String pkgStr = "package " + ws.getName() + " " + wb.getPackageStr();
    StringReader strReader = new StringReader(pkgStr);
    DrlParser drlParser = new DrlParser();
    PackageDescr pD = drlParser.parse(strReader);
    DrlDumper drlDumper = new DrlDumper();
    String str = drlDumper.dump(pD);
    hRuleBlob.setName(ws.getName() + "_PKG");
    hRuleBlob.setClobruleS(str);
    cntSQL.cmdHome.saveORupdate(hRuleBlob);
  }

/******** Rules ********/
  
  /**
   * Ritorna la lista degli oggetti che rappresentano le regole presenti all'interno del WorkSpace.
   * 
   * @param rb
   * @param wb
   * @return
   * @throws Exception
   */
  public BeanList findRule(RuleBean rb, WorkspaceBean wb, Paging p) throws Exception {

    Workspace ws = (Workspace) converter.AB2HB(wb);
    try {
      ws = (Workspace) cntSQL.cmdHome.checkID(ws, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }

    // A null rule filter becomes an empty bean, so every rule of the workspace matches. Results
    // are ordered by name and paged with p.
    if (rb == null) rb = new RuleBean();

    RuleBlob hRB = (RuleBlob) converter.AB2HB(rb);
    hRB.setType(TYPE_RULE);
    hRB.setWorkspace(ws);
    hRB.addOrder("name", 0);
    List list = cntSQL.cmdHome.findByCriteria(hRB, p);
    BeanList result = new BeanList();
    // Index 0 holds the Paging. It is moved onto the BeanList and removed before the rows are
    // converted.
    result.setPaging((Paging) list.get(0));
    list.remove(0);
    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      hRB = (RuleBlob) iterator.next();
      rb = (RuleBean) converter.HB2AB(hRB);
      String tmp = hRB.getClobruleS();
      // The stored DRL is cut down by parseRuleStr to the when/then body, the same shape that
      // addRule and modifyRule take in.
      rb.setRules(parseRuleStr(tmp));
      result.add(rb);
    }
    return result;
  }

  /**
   * Parsing per estrarre la parte di regola.
   * 
  * @param rule
  * @return String
   */
  private String parseRuleStr(String rule) {
    if (rule == null) return null;
    // Occorre eliminare esclusivamente la stringa che specifica la dichiarazione del 'package' e di 'rule'
    int i = rule.indexOf("rule");
    // Example: "rule \"R1\"\n  when\n    A()\n  then\n    b();\nend" is traced below and ends as
    // "when\n    A()\nthen\n    b();".
    rule = rule.substring(i);
    // Sposto mi primo A capo
    i = rule.indexOf("\n");
    // Everything before the first line break after "rule" is dropped. In the example this leaves
    // "\n  when\n    A()\n  then\n    b();\nend", which starts with the line break.
    rule = rule.substring(i);
    if (!rule.startsWith("when")) {
      i = rule.indexOf("when");
      // Text before "when" is trimmed and "when" moves to the start of its own line. In the
      // example the result is "\nwhen\n    A()\n  then\n    b();\nend".
      rule = rule.substring(0, i).trim() + "\n" + rule.substring(i);
    }
    i = rule.indexOf("then", i);
    // The same is done for "then": the text before it is trimmed and "then" starts its own line.
    // In the example this gives "when\n    A()\nthen\n    b();\nend" after the trim below.
    rule = rule.substring(0, i).trim() + "\n" + rule.substring(i);
    rule = rule.trim();
    if (rule.endsWith("end")) {
      // Cuts the last four characters, the end keyword and the character before it, then trims. In
      // the example the "\nend" goes.
      rule = rule.substring(0, rule.length()-4);
      rule = rule.trim();
    }
    return rule;
  }

  /**
   * Aggiunge una regola all'interno del WorkSapce indicato.
   * 
  * @param rb
  * @param wb
   */
  public void addRule(RuleBean rb, WorkspaceBean wb) throws Exception {
    Workspace ws = (Workspace) converter.AB2HB(wb);
    try {
      ws = (Workspace) cntSQL.cmdHome.checkID(ws, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }
    RuleBlob rB = (RuleBlob) converter.AB2HB(rb);
    rB.setWorkspace(ws);
    rB.setType(TYPE_RULE);
    // The blob is inserted before its DRL is built, so the stored name is the one written into the
    // rule header.
    rB = (RuleBlob) insertHB(rB);
    
    String ruleS = rb.getRules();
    if(ruleS == null) ruleS = new String();
    // The body from the bean is wrapped into a full rule named after the blob, with a package line
    // in front, and null becomes an empty body. Example: name R1 and body "when A() then b();"
    // give package pippo; rule "R1" when A() then b(); followed by a line with end.
    ruleS = "package pippo; rule \"" + rB.getName() + "\" " + ruleS + " \nend";
    StringReader sR = new StringReader(ruleS);
    DrlParser drlParser = new DrlParser();
    PackageDescr pD = drlParser.parse(sR);
    DrlDumper drlDumper = new DrlDumper();
    ruleS = drlDumper.dump(pD);
    // Everything before the first "rule" in the dumped text is cut, so the stored blob starts at
    // the rule declaration with no package line.
    int i = ruleS.indexOf("rule");
    ruleS = ruleS.substring(i);
    rB.setClobruleS(ruleS);
  }

  /**
   * Modifica una regola all'interno del WorkSpace indicato.
   * 
  * @param rb
  * @param wb
   */
  public void modifyRule(RuleBean rb, WorkspaceBean wb) throws Exception {
    Workspace ws = (Workspace) converter.AB2HB(wb);
    try {
      ws = (Workspace) cntSQL.cmdHome.checkID(ws, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }
    RuleBlob rB = (RuleBlob) converter.AB2HB(rb);
    rB.setWorkspace(ws);
    rB.setType(TYPE_RULE);
    rB = (RuleBlob) updateHB(rB);
    
    String ruleS = rb.getRules();
    if(ruleS == null) ruleS = new String();
    // Wraps the body as addRule does but with no package line. The dumped text is then cut at the
    // first "rule" in the same way.
    ruleS = "rule \"" + rB.getName() + "\" " + ruleS + " \nend";
    StringReader sR = new StringReader(ruleS);
    DrlParser drlParser = new DrlParser();
    PackageDescr pD = drlParser.parse(sR);
    DrlDumper drlDumper = new DrlDumper();
    ruleS = drlDumper.dump(pD);
    int i = ruleS.indexOf("rule");
    ruleS = ruleS.substring(i);
    rB.setClobruleS(ruleS);
  }

  /**
   * Aggiungo più regole, contenute all'interno della lista di
   * RuleBean, a una anagrafica RuleGroupBean. 
   *
   * @param blRuleBean
  * @param groupBean
   * @throws Exception
   */
  public void addRulesToGroup(BeanList blRuleBean, RuleGroupBean groupBean) throws Exception {
    RuleGroup rGroup = (RuleGroup) converter.AB2HB(groupBean);
    // The group must exist. Rules are looked up without that requirement, and any whose returned
    // id is not positive are skipped without error.
    rGroup = (RuleGroup) cntSQL.cmdHome.checkID(rGroup, true);
    BeanList blGroupH = new BeanList();
    for (int i = 0; i < blRuleBean.size(); i++) {
      RuleBean ruleBean = (RuleBean) blRuleBean.get(i);
      RuleBlob rBlob = (RuleBlob) converter.AB2HB(ruleBean);
      rBlob = (RuleBlob) cntSQL.cmdHome.checkID(rBlob, false);
      if (rBlob.getId() > 0) {
        blGroupH.add(rBlob);
      }
    }
    RulegRule rgRule = new RulegRule();
    rgRule.setRuleGroup(rGroup);
    rgRule.addOrder("seqOrder", 1);
    Paging p = new Paging();
    p.setPageSize(5);
    // Only the first row of this ordered page is read. With the Paging entry removed, its seqOrder
    // plus 1 starts the numbering, or 0 for an empty group. Example: first row at 4 and three
    // rules added give 5, 6, 7.
    List<?> l = cntSQL.cmdHome.findByCriteria(rgRule, p);
    l.remove(0);
    long nextSeq = 0;
    if (l.size() != 0) {
      rgRule = (RulegRule) l.get(0);
      nextSeq = rgRule.getSeqOrder() + 1;
    }
    for (int i = 0; i < blGroupH.size(); i++) {
      RuleBlob rBlob = (RuleBlob) blGroupH.get(i);
      rgRule = new RulegRule();
      rgRule.setRuleGroup(rGroup);
      rgRule.setRuleBlob(rBlob);
      rgRule.setSeqOrder(nextSeq);
      nextSeq++;
      cntSQL.cmdHome.saveORupdate(rgRule);
    }
  }

  /**
   * Effettua lo spostamento di una regola.
   * 
  * @param ruleBean
  * @param groupBean
  * @param up
   * @throws Exception
   */
  public void moveRulesToGroup(RuleBean ruleBean, RuleGroupBean groupBean, boolean up) throws Exception {
    RuleGroup rGroup = (RuleGroup) converter.AB2HB(groupBean);
    rGroup = (RuleGroup) cntSQL.cmdHome.checkID(rGroup, true);
    RuleBlob rBlob = (RuleBlob) converter.AB2HB(ruleBean);
    RulegRule rgRule = new RulegRule();
    rgRule.setRuleBlob(rBlob);
    rgRule.setRuleGroup(rGroup);
    // The link between this rule and this group is looked up, and the move stops when the
    // converted rule blob's id is below 1.
    rgRule = (RulegRule) cntSQL.cmdHome.checkID(rgRule, false);
    if (rBlob.getId() < 1) return;
    if (up) {
      // Scambio seqOrder con l'elemento adiacente
      RulegRule rgRuleMin = new RulegRule();
      rgRuleMin.setRuleGroup(rGroup);
      rgRuleMin.addCriteria("seqOrder", rgRule.getSeqOrder(), 2);
      rgRuleMin.addOrder("seqOrder", 1);
      List result = cntSQL.cmdHome.findByCriteria(rgRuleMin);
      if(result.size() == 1) return;
      rgRuleMin = (RulegRule) result.get(1);
      Long posTmp = rgRuleMin.getSeqOrder();
      rgRuleMin.setSeqOrder(rgRule.getSeqOrder());
      rgRule.setSeqOrder(posTmp);
    } else {
      // Scambio seqOrder con l'elemento adiacente
      RulegRule rgRuleMax = new RulegRule();
      rgRuleMax.setRuleGroup(rGroup);
      rgRuleMax.addCriteria("seqOrder", rgRule.getSeqOrder(), 1);
      rgRuleMax.addOrder("seqOrder", 0);
      List result = cntSQL.cmdHome.findByCriteria(rgRuleMax);
      if(result.size() == 1) return;
      rgRuleMax = (RulegRule) result.get(1);
      Long posTmp = rgRuleMax.getSeqOrder();
      rgRuleMax.setSeqOrder(rgRule.getSeqOrder());
      rgRule.setSeqOrder(posTmp);
    }
  }

  /**
   * Rimuove delle regole da un determinato gruppo.
   * 
  * @param blRuleBean lista di regole
   * @param groupBean gruppo su cui vanno rimosse le regole indicate
   * @throws Exception
   */
  public void removeRulesToGroup(BeanList blRuleBean, RuleGroupBean groupBean) throws Exception {
    RuleGroup rGroup = (RuleGroup) converter.AB2HB(groupBean);
    rGroup = (RuleGroup) cntSQL.cmdHome.checkID(rGroup, true);
    // Every link is looked up before any deletion, so a lookup that throws leaves the group
    // unchanged. Entries whose converted rule blob id is not positive are skipped.
    BeanList blRgRule = new BeanList();
    RulegRule rgRule = null;
    for (int i = 0; i < blRuleBean.size(); i++) {
      RuleBlob rBlob = (RuleBlob) converter.AB2HB((RuleBean) blRuleBean.get(i));
      rgRule = new RulegRule();
      rgRule.setRuleBlob(rBlob);
      rgRule.setRuleGroup(rGroup);
      rgRule = (RulegRule) cntSQL.cmdHome.checkID(rgRule, false);
      if (rBlob.getId() > 0) {
        blRgRule.add(rgRule);
      }
    }
    for (int i = 0; i < blRgRule.size(); i++) {
      rgRule = (RulegRule) blRgRule.get(i);
      cntSQL.cmdHome.delete(rgRule);
    }
  }

  /**
   * Ritorna la lista di regole appartenenti ad un dato gruppo.
   * 
  * @param ruleBean
  * @param groupBean
  * @param p
  * @return
   * @throws Exception
   */
  public BeanList findRulesByGroup(RuleBean ruleBean, RuleGroupBean groupBean, Paging p) throws Exception {
    RuleGroup rGroup = (RuleGroup) converter.AB2HB(groupBean);
    rGroup = (RuleGroup) cntSQL.cmdHome.checkID(rGroup, true);
    RuleBlob rBlob = (RuleBlob) converter.AB2HB(ruleBean);
    RulegRule rgRule = new RulegRule();
    rgRule.setRuleGroup(rGroup);
    rgRule.setRuleBlob(rBlob);
    rgRule.addOrder("seqOrder", 0);
    // Index 0 of the result is the Paging, so the rows are read from index 1. Each bean carries
    // its seqOrder within the group and the when/then body from parseRuleStr.
    List<?> result = cntSQL.cmdHome.findByCriteria(rgRule, p);
    p = (Paging) result.get(0);
    BeanList bl = new BeanList();
    bl.setPaging(p);
    for (int i = 1; i < result.size(); i++) {
      rgRule = (RulegRule) result.get(i);
      RuleBlob hRB = rgRule.getRuleBlob();
      RuleBean rb = (RuleBean) converter.HB2AB(hRB);
      rb.setSeqOrder(rgRule.getSeqOrder());
      String tmp = hRB.getClobruleS();
      rb.setRules(parseRuleStr(tmp));
      bl.add(rb);
    }
    return bl;
  }

  /**
  * @param aBean
  * @param enabled
  * @param flowProcess
  * @param p
  * @return
   * @throws Exception
   */
  public BeanList findEntityByFlowProcess(AbstractBean aBean, FlowProcess flowProcess, boolean enabled, Paging p) throws Exception {
    FProcess fProcess = (FProcess) converter.AB2HB(flowProcess);
    // The flow process must exist. With enabled set, only entries with state 0 are queried;
    // otherwise all entries come back, each marked enabled when its state is null or 0.
    fProcess = (FProcess) cntSQL.cmdHome.checkID(fProcess, true);
    ProcessRuleg processRuleG = new ProcessRuleg();
    processRuleG.setFprocess(fProcess);
    processRuleG.addOrder("seqOrder", 0);
    if (enabled) {
      processRuleG.setState(0L);
    }
    List<?> result = cntSQL.cmdHome.findByCriteria(processRuleG, p);
    p = (Paging) result.get(0);
    BeanList bl = new BeanList();
    bl.setPaging(p);
    for (int i = 1; i < result.size(); i++) {
      processRuleG = (ProcessRuleg) result.get(i);
      AbstractBean ab = null;
      // Each entry holds either a rule group or a split. A null rule group is read as a split.
      if (processRuleG.getRuleGroup() != null) {
        RuleGroupBean rG = (RuleGroupBean) converter.HB2AB(processRuleG.getRuleGroup());
        rG.setSeqOrder(processRuleG.getSeqOrder());
        rG.setEnabled(Boolean.FALSE);
        if (processRuleG.getState() == null || processRuleG.getState().longValue() == 0L) {
          rG.setEnabled(Boolean.TRUE);
        }
        ab = rG;
      } else {
        SplitBean splitB = (SplitBean)converter.HB2AB(processRuleG.getSplit());
        splitB.setSeqOrder(processRuleG.getSeqOrder());
        splitB.setEnabled(Boolean.FALSE);
        if (processRuleG.getState() == null || processRuleG.getState().longValue() == 0L) {
          splitB.setEnabled(Boolean.TRUE);
        }
        ab = splitB;
      }
      bl.add(ab);
    }
    return bl;
  }

  /**
   * aggiunge al Flow un'entità - <code>blEntity</code> è una lista di entità 
   * @param blEntity
  * @param flowProcess
   * @throws Exception
   */
  public void addEntityToFlowProcess(BeanList blEntity, FlowProcess flowProcess) throws Exception {
    FProcess fProcess = (FProcess) converter.AB2HB(flowProcess);
    fProcess = (FProcess) cntSQL.cmdHome.checkID(fProcess, true);

    // Entities whose looked-up id is not positive are dropped before any sequence number is given
    // out.
    BeanList blEntityH = new BeanList();
    for (int i = 0; i < blEntity.size(); i++) {
      AbstractBean aBean = (AbstractBean) blEntity.get(i);
      Bean beanH = converter.AB2HB(aBean);
      beanH = (Bean) cntSQL.cmdHome.checkID(beanH, false);
      if (beanH.getId() > 0) {
        blEntityH.add(beanH);
      }
    }
    ProcessRuleg processRuleG = new ProcessRuleg();
    processRuleG.setFprocess(fProcess);
    processRuleG.addOrder("seqOrder", 1);
    Paging p = new Paging();
    p.setPageSize(5);
    // Same numbering as addRulesToGroup: the first row of the ordered page plus 1, or 0 for an
    // empty flow.
    List<?> l = cntSQL.cmdHome.findByCriteria(processRuleG, p);
    l.remove(0);
    long nextSeq = 0;
    if (l.size() != 0) {
      processRuleG = (ProcessRuleg) l.get(0);
      nextSeq = processRuleG.getSeqOrder() + 1;
    }
    for (int i = 0; i < blEntityH.size(); i++) {
      Bean beanH = (Bean) blEntityH.get(i);
      processRuleG = new ProcessRuleg();
      processRuleG.setFprocess(fProcess);
      // Entities that are neither RuleGroup nor Split are skipped and use no sequence number.
      if (beanH instanceof RuleGroup) {
        processRuleG.setRuleGroup((RuleGroup) beanH);
      } else if (beanH instanceof Split) {
        processRuleG.setSplit((Split) beanH);
      } else {
        continue;
      }
      processRuleG.setSeqOrder(nextSeq);
      nextSeq++;
      cntSQL.cmdHome.saveORupdate(processRuleG);
    }
  }

  /**
   * Rimuove un'entità dal flussio di processing.
   * 
  * @param blEntity
  * @param flowProcess
   * @throws Exception
   */
  public void removeEntityToFlowProcess(BeanList blEntity, FlowProcess flowProcess) throws Exception {
    FProcess fProcess = (FProcess) converter.AB2HB(flowProcess);
    fProcess = (FProcess) cntSQL.cmdHome.checkID(fProcess, true);
    // All matching entries are gathered before any deletion, so a lookup that throws deletes
    // nothing. Other entity types and entries not found are skipped.
    BeanList blProcessRuleG = new BeanList();
    ProcessRuleg processRuleG = null;
    for (int i = 0; i < blEntity.size(); i++) {
      Bean beanH = converter.AB2HB((AbstractBean) blEntity.get(i));
      processRuleG = new ProcessRuleg();
      processRuleG.setFprocess(fProcess);
      if (beanH instanceof RuleGroup) {
        processRuleG.setRuleGroup((RuleGroup) beanH);
      } else if (beanH instanceof Split) {
        processRuleG.setSplit((Split) beanH);
      } else {
        continue;
      }
      processRuleG = (ProcessRuleg) cntSQL.cmdHome.checkID(processRuleG, false);
      if (processRuleG.getId() > 0) {
        blProcessRuleG.add(processRuleG);
      }
    }
    for (int i = 0; i < blProcessRuleG.size(); i++) {
      processRuleG = (ProcessRuleg) blProcessRuleG.get(i);
      cntSQL.cmdHome.delete(processRuleG);
    }
  }

  /**
   * @param blEntity
  * @param flowProcess
  * @param enable
   * @throws Exception
   */
  public void changeStateEntityToFlowProcess(BeanList blEntity, FlowProcess flowProcess, boolean enable) throws Exception {
    // State 0 marks an entry enabled and 1 marks it disabled, matching the state 0 filter in
    // findEntityByFlowProcess. Other entity types and entries whose id is not positive are
    // skipped.
    FProcess fProcess = (FProcess) converter.AB2HB(flowProcess);
    fProcess = (FProcess) cntSQL.cmdHome.checkID(fProcess, true);
    ProcessRuleg processRuleG = null;
    for (int i = 0; i < blEntity.size(); i++) {
      Bean beanH = converter.AB2HB((AbstractBean) blEntity.get(i));
      processRuleG = new ProcessRuleg();
      processRuleG.setFprocess(fProcess);
      if (beanH instanceof RuleGroup) {
        processRuleG.setRuleGroup((RuleGroup) beanH);
      } else if (beanH instanceof Split) {
        processRuleG.setSplit((Split) beanH);
      } else {
        continue;
      }
      processRuleG = (ProcessRuleg) cntSQL.cmdHome.checkID(processRuleG, false);
      if (processRuleG.getId() > 0) {
        if (enable) {
          processRuleG.setState(0L);
        } else {
          processRuleG.setState(1L);
        }
      }
    }
  }

  /**
   * Sposta un'entità all'interno del process flow.
   * 
  * @param aBean
  * @param flowProcess
  * @param up
   * @throws Exception
   */
  public void moveEntityToFlowProcess(AbstractBean aBean, FlowProcess flowProcess, boolean up) throws Exception {
    FProcess fProcess = (FProcess) converter.AB2HB(flowProcess);
    fProcess = (FProcess) cntSQL.cmdHome.checkID(fProcess, true);

    // Only a RuleGroup or a Split can move. Any other type, or an entry that is not found, returns
    // without change.
    Bean beanH = converter.AB2HB(aBean);
    ProcessRuleg procRuleG = new ProcessRuleg();
    procRuleG.setFprocess(fProcess);
    if (beanH instanceof RuleGroup) {
      procRuleG.setRuleGroup((RuleGroup) beanH);
    } else if (beanH instanceof Split) {
      procRuleG.setSplit((Split) beanH);
    } else {
      return;
    }
    procRuleG = (ProcessRuleg) cntSQL.cmdHome.checkID(procRuleG, false);
    if (procRuleG.getId() < 1) return;
    // The swap works as in moveRulesToGroup, within this flow process's entries.
    if (up) {
      // Scambio seqOrder con l'elemento adiacente
      ProcessRuleg procRuleGMin = new ProcessRuleg();
      procRuleGMin.setFprocess(fProcess);
      procRuleGMin.addCriteria("seqOrder", procRuleG.getSeqOrder(), 2);
      procRuleGMin.addOrder("seqOrder", 1);
      List result = cntSQL.cmdHome.findByCriteria(procRuleGMin);
      if(result.size() == 1) return;
      procRuleGMin = (ProcessRuleg) result.get(1);
      Long posTmp = procRuleGMin.getSeqOrder();
      procRuleGMin.setSeqOrder(procRuleG.getSeqOrder());
      procRuleG.setSeqOrder(posTmp);
    } else {
      // Scambio seqOrder con l'elemento adiacente
      ProcessRuleg procRuleGMax = new ProcessRuleg();
      procRuleGMax.setFprocess(fProcess);
      procRuleGMax.addCriteria("seqOrder", procRuleG.getSeqOrder(), 1);
      procRuleGMax.addOrder("seqOrder", 0);
      List result = cntSQL.cmdHome.findByCriteria(procRuleGMax);
      if(result.size() == 1) return;
      procRuleGMax = (ProcessRuleg) result.get(1);
      Long posTmp = procRuleGMax.getSeqOrder();
      procRuleGMax.setSeqOrder(procRuleG.getSeqOrder());
      procRuleG.setSeqOrder(posTmp);
    }
  }
  
/******* SplitConstrain ********/

  /**
   * Ritorna la lista degli oggetti che rappresentano i costrain chiave dello split.
   * 
   * @param splitConsB
   * @param splitB
   * @param p
   * @return
   * @throws Exception
   */
  public BeanList findSplitconstrain(SplitconstrainBean splitConsB, SplitBean splitB, Paging p) throws Exception {
    Split split = (Split) converter.AB2HB(splitB);
    try {
      split = (Split) cntSQL.cmdHome.checkID(split, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }

    // A null filter becomes an empty bean, so every constraint of the split matches, ordered by
    // seqOrder and paged with p.
    if (splitConsB == null) splitConsB = new SplitconstrainBean();

    Splitconstrain splitConsH = (Splitconstrain) converter.AB2HB(splitConsB);
    splitConsH.setSplit(split);
    splitConsH.addOrder("seqOrder", 0);
    List<?> list = cntSQL.cmdHome.findByCriteria(splitConsH, p);
    // The result goes through ConverterImplWrapper.List2BeanList, and buildSplit casts each
    // element of it to SplitconstrainBean.
    BeanList result = ConverterImplWrapper.List2BeanList(list);
    return result;
  }

  /**
   * Aggiunge un constrain allo split indicato, in coda a quelli esistenti.
   * @param splitConsB
   * @param splitB
   * @throws Exception
   */
  public void addSplitconstrain(SplitconstrainBean splitConsB, SplitBean splitB) throws Exception {
    Split split = (Split) converter.AB2HB(splitB);
    try {
      split = (Split) cntSQL.cmdHome.checkID(split, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }
    // The new constraint is appended after the first row of this ordered page, with that row's
    // seqOrder plus 1, or 0 for a split with no constraints yet.
    Splitconstrain splitConsTmp = new Splitconstrain();
    splitConsTmp.setSplit(split);
    splitConsTmp.addOrder("seqOrder", 1);
    Paging p = new Paging();
    p.setPageSize(5);
    List<?> l = cntSQL.cmdHome.findByCriteria(splitConsTmp, p);
    l.remove(0);
    long nextSeq = 0;
    if (l.size() != 0) {
      splitConsTmp = (Splitconstrain) l.get(0);
      nextSeq = splitConsTmp.getSeqOrder() + 1;
    }
    Splitconstrain splitConsH = (Splitconstrain) converter.AB2HB(splitConsB);
    splitConsH.setSplit(split);
    splitConsH.setSeqOrder(nextSeq);
    // The constraint text is read from the converted object before insertHB and set on the
    // returned object after it.
    String constrain = splitConsH.getConstrainS();
    splitConsH = (Splitconstrain) insertHB(splitConsH);
    splitConsH.setConstrainS(constrain);
  }

  /**
   * Modifica constrain e descrizione dello Splitconstrain indicato.
   * 
  * @param splitConsB
  * @param splitB
   * @throws Exception
   */
  public void modifySplitconstrain(SplitconstrainBean splitConsB, SplitBean splitB) throws Exception {
    Split split = (Split) converter.AB2HB(splitB);
    Splitconstrain splitConsH = (Splitconstrain) converter.AB2HB(splitConsB);
    // The split is set on the converted constraint before the lookup, and a missing constraint
    // gives PMSecurityException 611. Only the constraint text and the description change.
    splitConsH.setSplit(split);
    try {
      splitConsH = (Splitconstrain) cntSQL.cmdHome.checkID(splitConsH, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }
    splitConsH.setConstrainS(splitConsB.getConstrain());
    splitConsH.setDescription(splitConsB.getDescription());
  }

  /**
  * @param splitConsB
  * @param splitB
   * @throws Exception
   */
  public void removeSplitconstrain(SplitconstrainBean splitConsB, SplitBean splitB) throws Exception {
    Split split = (Split) converter.AB2HB(splitB);
    try {
      split = (Split) cntSQL.cmdHome.checkID(split, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }
    // The split must exist. The constraint is then deleted through deleteHB with that resolved
    // split set on it.
    Splitconstrain splitConsH = (Splitconstrain) converter.AB2HB(splitConsB);
    splitConsH.setSplit(split);
    deleteHB(splitConsH);
  }

  /**
   * @param splitconstBean
  * @param splitBean
  * @param up
   * @throws Exception
   */
  public void moveConstrainToSplit(SplitconstrainBean splitconstBean, SplitBean splitBean, boolean up) throws Exception {
    Split split = (Split) converter.AB2HB(splitBean);
    try {
      split = (Split) cntSQL.cmdHome.checkID(split, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }
    // Both the split and the constraint must exist, or PMSecurityException 611 is raised. The swap
    // then works as in the other move methods, within this split.
    Splitconstrain splitConst = (Splitconstrain) converter.AB2HB(splitconstBean);
    try {
      splitConst = (Splitconstrain) cntSQL.cmdHome.checkID(splitConst, true);
    } catch (Exception e) {
      throw new PMSecurityException(611);
    }
    if (up) {
      // Scambio seqOrder con l'elemento adiacente
      Splitconstrain splitConstMin = new Splitconstrain();
      splitConstMin.setSplit(split);
      splitConstMin.addCriteria("seqOrder", splitConst.getSeqOrder(), 2);
      splitConstMin.addOrder("seqOrder", 1);
      List result = cntSQL.cmdHome.findByCriteria(splitConstMin);
      if(result.size() == 1) return;
      splitConstMin = (Splitconstrain) result.get(1);
      Long posTmp = splitConstMin.getSeqOrder();
      splitConstMin.setSeqOrder(splitConst.getSeqOrder());
      splitConst.setSeqOrder(posTmp);
    } else {
      // Scambio seqOrder con l'elemento adiacente
      Splitconstrain splitConstMax = new Splitconstrain();
      splitConstMax.setSplit(split);
      splitConstMax.addCriteria("seqOrder", splitConst.getSeqOrder(), 1);
      splitConstMax.addOrder("seqOrder", 0);
      List result = cntSQL.cmdHome.findByCriteria(splitConstMax);
      if(result.size() == 1) return;
      splitConstMax = (Splitconstrain) result.get(1);
      Long posTmp = splitConstMax.getSeqOrder();
      splitConstMax.setSeqOrder(splitConst.getSeqOrder());
      splitConst.setSeqOrder(posTmp);
    }
  }
  
/********** SplitconstrainRuleg *********/

  /**
   * Aggiungo a più gruppi ad una anagrafica Splitconstrain. 
   *
   * @param blGroupRuleB
   * @param splitConsB
   * @throws Exception
   */
  public void addGroupToSplitconstrain(BeanList blGroupRuleB, SplitconstrainBean splitConsB) throws Exception {
    Splitconstrain splitCons = (Splitconstrain) converter.AB2HB(splitConsB);
    splitCons = (Splitconstrain) cntSQL.cmdHome.checkID(splitCons, true);

    // New group links continue the constraint's numbering: the first row of the ordered page plus
    // 1, or 0 when none exist yet.
    SplitconstrainRuleg splitConsRuleG = new SplitconstrainRuleg();
    splitConsRuleG.setSplitconstrain(splitCons);
    splitConsRuleG.addOrder("seqOrder", 1);
    Paging p = new Paging();
    p.setPageSize(5);
    List<?> l = cntSQL.cmdHome.findByCriteria(splitConsRuleG, p);
    l.remove(0);
    long nextSeq = 0;
    if (l.size() != 0) {
      splitConsRuleG = (SplitconstrainRuleg) l.get(0);
      nextSeq = splitConsRuleG.getSeqOrder() + 1;
    }

    RuleGroup ruleGroupH = null;
    ArrayList<RuleGroup> listGroupH = new ArrayList<RuleGroup>();
    // Groups whose looked-up id is not positive are skipped before numbering.
    for (int i = 0; i < blGroupRuleB.size(); i++) {
      RuleGroupBean ruleGroupB = (RuleGroupBean) blGroupRuleB.get(i);
      ruleGroupH = (RuleGroup) converter.AB2HB(ruleGroupB);
      ruleGroupH = (RuleGroup) cntSQL.cmdHome.checkID(ruleGroupH, false);
      if (ruleGroupH.getId() > 0) {
        listGroupH.add(ruleGroupH);
      }
    }
    for (int i = 0; i < listGroupH.size(); i++) {
      ruleGroupH = listGroupH.get(i);
      splitConsRuleG = new SplitconstrainRuleg();
      splitConsRuleG.setRuleGroup(ruleGroupH);
      splitConsRuleG.setSplitconstrain(splitCons);
      splitConsRuleG.setSeqOrder(nextSeq);
      nextSeq++;
      cntSQL.cmdHome.saveORupdate(splitConsRuleG);
    }
  }
  
  public void removeGroupToSplitconstrain(BeanList blGroupRuleB, SplitconstrainBean splitConsB) throws Exception {
    // The links are looked up first and deleted afterwards, so a lookup that throws deletes
    // nothing. A group whose converted id is not positive is skipped.
    Splitconstrain splitCons = (Splitconstrain) converter.AB2HB(splitConsB);
    splitCons = (Splitconstrain) cntSQL.cmdHome.checkID(splitCons, true);

    SplitconstrainRuleg splitConsRuleG = null;
    ArrayList<SplitconstrainRuleg> listSplitConsRulegH = new ArrayList<SplitconstrainRuleg>();
    for (int i = 0; i < blGroupRuleB.size(); i++) {
      RuleGroupBean ruleGroupB = (RuleGroupBean) blGroupRuleB.get(i);
      RuleGroup ruleGroupH = (RuleGroup) converter.AB2HB(ruleGroupB);
      splitConsRuleG = new SplitconstrainRuleg();
      splitConsRuleG.setSplitconstrain(splitCons);
      splitConsRuleG.setRuleGroup(ruleGroupH);
      splitConsRuleG = (SplitconstrainRuleg) cntSQL.cmdHome.checkID(splitConsRuleG, false);
      if (ruleGroupH.getId() > 0) {
        listSplitConsRulegH.add(splitConsRuleG);
      }
    }
    for (int i = 0; i < listSplitConsRulegH.size(); i++) {
      splitConsRuleG = listSplitConsRulegH.get(i);
      cntSQL.cmdHome.delete(splitConsRuleG);
    }
  }

  /**
   * Sposta un gruppo all'interno dello Splitconstrain indicato.
   *
   * @param ruleGroupBean
   * @param splitConsB
   * @param up
   * @throws Exception
   */
  public void moveGroupToSplitconstrain(RuleGroupBean ruleGroupBean, SplitconstrainBean splitConsB, boolean up) throws Exception {
    Splitconstrain splitConsH = (Splitconstrain) converter.AB2HB(splitConsB);
    splitConsH = (Splitconstrain) cntSQL.cmdHome.checkID(splitConsH, true);

    RuleGroup rGroup = (RuleGroup) converter.AB2HB(ruleGroupBean);
    SplitconstrainRuleg splitConsRuleG = new SplitconstrainRuleg();
    splitConsRuleG.setSplitconstrain(splitConsH);
    splitConsRuleG.setRuleGroup(rGroup);
    // A group with no link to this constraint returns without change. Otherwise the swap works as
    // in moveRulesToGroup.
    splitConsRuleG = (SplitconstrainRuleg) cntSQL.cmdHome.checkID(splitConsRuleG, false);
    if (splitConsRuleG.getId() < 1) return;
    if (up) {
      // Scambio seqOrder con l'elemento adiacente
      SplitconstrainRuleg splitConsRulegMin = new SplitconstrainRuleg();
      splitConsRulegMin.setSplitconstrain(splitConsH);
      splitConsRulegMin.addCriteria("seqOrder", splitConsRuleG.getSeqOrder(), 2);
      splitConsRulegMin.addOrder("seqOrder", 1);
      List result = cntSQL.cmdHome.findByCriteria(splitConsRulegMin);
      if(result.size() == 1) return;
      splitConsRulegMin = (SplitconstrainRuleg) result.get(1);
      Long posTmp = splitConsRulegMin.getSeqOrder();
      splitConsRulegMin.setSeqOrder(splitConsRuleG.getSeqOrder());
      splitConsRuleG.setSeqOrder(posTmp);
    } else {
      // Scambio seqOrder con l'elemento adiacente
      SplitconstrainRuleg splitConsRulegMax = new SplitconstrainRuleg();
      splitConsRulegMax.setSplitconstrain(splitConsH);
      splitConsRulegMax.addCriteria("seqOrder", splitConsRuleG.getSeqOrder(), 1);
      splitConsRulegMax.addOrder("seqOrder", 0);
      List result = cntSQL.cmdHome.findByCriteria(splitConsRulegMax);
      if(result.size() == 1) return;
      splitConsRulegMax = (SplitconstrainRuleg) result.get(1);
      Long posTmp = splitConsRulegMax.getSeqOrder();
      splitConsRulegMax.setSeqOrder(splitConsRuleG.getSeqOrder());
      splitConsRuleG.setSeqOrder(posTmp);
    }
  }

  /**
   * Ritorna la lista dei gruppi associati al constrain
   * @param ruleGroupBean
   * @param splitConsB
   * @param p
   * @return
   * @throws Exception
   */
  public BeanList findGroupBySplitconstrain(RuleGroupBean ruleGroupBean, SplitconstrainBean splitConsB, Paging p) throws Exception {
    Splitconstrain splitConsH = (Splitconstrain) converter.AB2HB(splitConsB);
    // The constraint must exist. Rows are read from index 1 after the Paging entry, and each group
    // bean carries its seqOrder, the order buildSplit chains a branch in.
    splitConsH = (Splitconstrain) cntSQL.cmdHome.checkID(splitConsH, true);

    RuleGroup rGroup = (RuleGroup) converter.AB2HB(ruleGroupBean);
    SplitconstrainRuleg splitConsRuleG = new SplitconstrainRuleg();
    splitConsRuleG.setSplitconstrain(splitConsH);
    splitConsRuleG.setRuleGroup(rGroup);
    splitConsRuleG.addOrder("seqOrder", 0);
    List<?> result = cntSQL.cmdHome.findByCriteria(splitConsRuleG, p);
    p = (Paging) result.get(0);
    BeanList bl = new BeanList();
    bl.setPaging(p);
    for (int i = 1; i < result.size(); i++) {
      splitConsRuleG = (SplitconstrainRuleg) result.get(i);
      RuleGroupBean groupBean = (RuleGroupBean) converter.HB2AB(splitConsRuleG.getRuleGroup());
      groupBean.setSeqOrder(splitConsRuleG.getSeqOrder());
      bl.add(groupBean);
    }
    return bl;
  }
}
